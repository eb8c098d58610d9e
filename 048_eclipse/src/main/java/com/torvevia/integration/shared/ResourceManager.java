package com.torvevia.integration.shared;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks strings up in the resource bundles of the integration plug-ins.
 */
public final class ResourceManager {

	private ResourceManager() {
	}

	/**
	 * The key itself when the bundle has no such key.
	 */
	public static String getString(String bundleName, String key) {
		try {
			// Loads through this class's class loader; a missing bundle, like a missing key,
			// yields the key.
			return ResourceBundle.getBundle(bundleName, java.util.Locale.getDefault(), ResourceManager.class.getClassLoader()).getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
