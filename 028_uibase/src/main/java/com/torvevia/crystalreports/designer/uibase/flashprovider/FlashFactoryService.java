package com.torvevia.crystalreports.designer.uibase.flashprovider;

import com.torvevia.crystalreports.rcputilities.ExtensionHelper;

/**
 * a static class which resolves the "external" contribution (flash library) 
 * of implementation for all flash-based enhancements
 */
public class FlashFactoryService {
	private static IFlashPlayerFactory factory = null;
	
	private FlashFactoryService() {
	}

	public static IFlashPlayerFactory getFlashPlayerFactory() {
		// Lazy and unsynchronised, so it is meant for the UI thread. If the first lookup finds no
		// contribution, the null is not cached and the lookup runs again on the next call.
		if(null == factory)
		{
			/*
			 * Resolve the first class contributed to the FlashPlayerFactory extension point
			 */
			factory = ExtensionHelper.getFirstClassExtensionInstance("com.torvevia.crystalreports.designer.uibase.FlashPlayerFactory", IFlashPlayerFactory.class); //$NON-NLS-1$
		}

		/* getFirstClassExtensionInstance may have returned null at this point 
		 * if there was no contribution */
		return factory;
	}

}
