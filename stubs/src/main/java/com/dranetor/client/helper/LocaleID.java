// Stand-in for the report engine SDK (not served by any registry): a locale as a Windows locale id (primary language id, default sublanguage).
package com.dranetor.client.helper;

import java.util.Locale;

public class LocaleID
{
	private static final String[] LANGUAGES = { "ar", "bg", "ca", "zh", "cs", "da", "de", "el", "en", "es", "fi", "fr", "he", "hu", "is", "it", "ja", "ko", "nl", "no", "pl", "pt", "rm", "ro", "ru", "hr", "sk", "sq", "sv", "th", "tr" };

	private final int value;

	public LocaleID(Locale locale)
	{
		int primary = 0;
		for (int i = 0; locale != null && i < LANGUAGES.length; i++)
			if (LANGUAGES[i].equals(locale.getLanguage()))
				primary = i + 1;
		value = (primary == 0) ? 0x0409 : (1 << 10) | primary;
	}

	public int value()
	{
		return value;
	}
}
