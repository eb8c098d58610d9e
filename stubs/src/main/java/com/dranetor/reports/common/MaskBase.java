// Stand-in for the report engine SDK (not served by any registry): edit masks of parameters: 0 digit, 9 digit or space, # digit, sign or space, L letter, ? letter or nothing, A letter or digit, a letter, digit or nothing, C any character or nothing, & any character, \\ the next character literally; other characters stand for themselves.
package com.dranetor.reports.common;

public final class MaskBase
{
	private MaskBase()
	{
	}

	/** Whether the value fits the mask, character by character. */
	public static boolean isValidString(String mask, String value)
	{
		if (value == null)
			return false;
		int v = 0;
		for (int m = 0; m < mask.length(); m++)
		{
			char k = mask.charAt(m);
			char c = v < value.length() ? value.charAt(v) : 0;
			boolean optional = k == '9' || k == '#' || k == '?' || k == 'a' || k == 'C';
			boolean fits;
			switch (k)
			{
				case '0':
				case '9':
					fits = Character.isDigit(c) || (k == '9' && c == ' ');
					break;
				case '#':
					fits = Character.isDigit(c) || c == ' ' || c == '+' || c == '-';
					break;
				case 'L':
				case '?':
					fits = Character.isLetter(c);
					break;
				case 'A':
				case 'a':
					fits = Character.isLetterOrDigit(c);
					break;
				case '&':
				case 'C':
					fits = c != 0;
					break;
				case '\\':
					m++;
					fits = m < mask.length() && c == mask.charAt(m);
					break;
				default:
					fits = c == k;
			}
			if (fits)
				v++;
			else if (!optional)
				return false;
		}
		return v == value.length();
	}

	/**
	 * The text fitted to the mask: literal characters of the mask the text leaves out are put in. Null when there is
	 * no mask or the text can't be made to fit.
	 */
	public static String getValidString(String mask, String text)
	{
		if (mask == null || mask.length() == 0 || text == null)
			return null;
		if (isValidString(mask, text))
			return text;
		StringBuilder result = new StringBuilder();
		int t = 0;
		for (int m = 0; m < mask.length() && t <= text.length(); m++)
		{
			char k = mask.charAt(m);
			if (k == '\\' && m + 1 < mask.length())
			{
				char literal = mask.charAt(++m);
				result.append(literal);
				if (t < text.length() && text.charAt(t) == literal)
					t++;
			}
			else if ("09#L?Aa&C".indexOf(k) < 0)
			{
				result.append(k);
				if (t < text.length() && text.charAt(t) == k)
					t++;
			}
			else if (t < text.length())
				result.append(text.charAt(t++));
		}
		String fitted = result.toString();
		return t == text.length() && isValidString(mask, fitted) ? fitted : null;
	}
}
