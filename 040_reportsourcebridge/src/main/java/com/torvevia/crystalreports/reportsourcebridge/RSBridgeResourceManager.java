package com.torvevia.crystalreports.reportsourcebridge;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Localized messages of the bridge, from the RSBridgeResources bundle next to this class.
 */
final class RSBridgeResourceManager
{
	private static final String BUNDLE = "com.torvevia.crystalreports.reportsourcebridge.RSBridgeResources";

	static ResourceBundle getResource(Locale locale)
	{
		// A null locale falls back to the JVM default. A missing bundle throws
		// MissingResourceException here.
		return ResourceBundle.getBundle(BUNDLE, (locale != null) ? locale : Locale.getDefault());
	}

	/**
	 * @return the message, or the key itself when the bundle has no such message
	 */
	static String getString(String key, Locale locale)
	{
		try
		{
			// A missing bundle lands in this catch as well as a missing key, and the key is
			// returned.
			return getResource(locale).getString(key);
		}
		catch (MissingResourceException e)
		{
			return key;
		}
	}

	static String getStringWithParams(String key, Locale locale, Object[] params)
	{
		// The text is a MessageFormat pattern: {0} takes params[0], and a single quote must be
		// doubled to appear.
		MessageFormat format = new MessageFormat(getString(key, locale), (locale != null) ? locale : Locale.getDefault());
		return format.format(params);
	}
}
