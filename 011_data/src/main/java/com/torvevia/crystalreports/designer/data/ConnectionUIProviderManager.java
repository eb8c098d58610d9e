/*
 * Loads the connection properties UI providers from the extension registry on first request and
 * hands the same cached list to every later caller.
 */
package com.torvevia.crystalreports.designer.data;

import com.torvevia.crystalreports.designer.data.wizard.customui.IConnectionPropertiesUIProvider;
import com.torvevia.crystalreports.rcputilities.ExtensionHelper;

import java.util.List;

/**
 * Lazily loads the connection properties UI providers contributed through the connection UI provider extension point.
 */
public class ConnectionUIProviderManager
{
	private static final String CUSTOM_UI_PROVIDER_EXTENSION_ID = "com.torvevia.crystalreports.designer.editor.connectionUIProvider"; //$NON-NLS-1$
	
	
	/**
	 * Null until the first lookup; no shown code resets it, so the first result is kept for as
	 * long as the class is loaded.
	 */
	private static List<IConnectionPropertiesUIProvider> uiProviders = null;
	
	public static List<IConnectionPropertiesUIProvider> getUIProviders()
	{
		if (uiProviders == null)
		{
			uiProviders = ExtensionHelper.getClassExtensionInstances(CUSTOM_UI_PROVIDER_EXTENSION_ID, IConnectionPropertiesUIProvider.class);
		}
		
		return uiProviders;
	}
}
