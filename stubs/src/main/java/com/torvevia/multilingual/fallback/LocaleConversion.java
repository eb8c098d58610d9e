// Stand-in for the platform's multilingual support (not served by any registry): canonical locale names ("fr_FR").
package com.torvevia.multilingual.fallback;

import java.util.Locale;

public class LocaleConversion {
	/** "fr-fr", "FR_fr" and "fr_FR" all give "fr_FR"; a language alone gives the language in lower case. */
	public static String canonicalize(String i_locale) {
		String[] parts = i_locale.replace('-', '_').split("_", 3);
		StringBuilder sb = new StringBuilder(parts[0].toLowerCase(Locale.ROOT));
		if (parts.length > 1 && parts[1].length() > 0)
			sb.append('_').append(parts[1].toUpperCase(Locale.ROOT));
		if (parts.length > 2 && parts[2].length() > 0)
			sb.append('_').append(parts[2]);
		return sb.toString();
	}

	public static String fromJavaLocale(Locale i_locale) {
		return i_locale == null ? null : canonicalize(i_locale.toString());
	}
}
