package com.torvevia.crystalreports.designer.uibase.flashprovider;

import org.eclipse.swt.widgets.Composite;

/**
 * Describes a simple Factory that can generate IFlashPlayer 
 * instances.
 */
public interface IFlashPlayerFactory
{

	/**
	 * Create a new Flash player to render flash files.
	 */	
	public IFlashPlayer createFlashPlayer(Composite parent, int style) throws FlashProviderException;
}
