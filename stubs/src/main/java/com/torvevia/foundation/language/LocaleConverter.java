// Stand-in for the platform's language support (not served by any registry): locales from their numeric (Windows LCID) ids.
package com.torvevia.foundation.language;

import java.util.Locale;

public class LocaleConverter {
	/** The locale of an LCID: the language from the low ten bits, the country from the sub-language for the ids known here; null for unknown ids. */
	public static Locale convertToLocale(Integer i_lcid) {
		if (i_lcid == null)
			return null;
		switch (i_lcid.intValue()) {
		case 0x0409:
			return Locale.US;
		case 0x0809:
			return Locale.UK;
		case 0x040c:
			return Locale.FRANCE;
		case 0x0407:
			return Locale.GERMANY;
		case 0x0410:
			return Locale.ITALY;
		case 0x0c0a:
			return new Locale("es", "ES");
		case 0x0411:
			return Locale.JAPAN;
		case 0x0412:
			return Locale.KOREA;
		case 0x0804:
			return Locale.CHINA;
		case 0x0404:
			return Locale.TAIWAN;
		default:
			return null;
		}
	}
}
