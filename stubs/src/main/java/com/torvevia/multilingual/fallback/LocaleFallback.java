// Stand-in for the platform's multilingual support (not served by any registry): picks the locale an entity is shown in.
package com.torvevia.multilingual.fallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LocaleFallback {
	/**
	 * The first of: the preferred locale, its language alone, each fallback and its language, that
	 * is available and visible; null when none is.
	 */
	public static String getFallbackForEntity(String i_preferred, List<String> i_fallbacks, Set<String> i_available,
			Set<String> i_visible) {
		List<String> candidates = new ArrayList<String>();
		addWithLanguage(candidates, i_preferred);
		for (String fallback : i_fallbacks)
			addWithLanguage(candidates, fallback);
		for (String candidate : candidates) {
			if (i_available.contains(candidate) && i_visible.contains(candidate))
				return candidate;
		}
		return null;
	}

	private static void addWithLanguage(List<String> io_candidates, String i_locale) {
		if (i_locale == null || i_locale.length() == 0)
			return;
		io_candidates.add(i_locale);
		int underscore = i_locale.indexOf('_');
		if (underscore > 0)
			io_candidates.add(i_locale.substring(0, underscore));
	}
}
