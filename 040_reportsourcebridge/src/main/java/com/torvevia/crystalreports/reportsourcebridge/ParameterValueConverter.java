package com.torvevia.crystalreports.reportsourcebridge;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Encodings of parameter names and values on their way into and out of URLs, scripts and
 * encrypted logon values. The URL form keeps letters, digits, '_', '-' and '.', turns a space
 * into '+' and writes every other UTF-8 byte as %xx (the form the viewers decode).
 */
final class ParameterValueConverter
{
	private static boolean isSafe(int b)
	{
		return (b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || b == '_' || b == '-' || b == '.';
	}

	/**
	 * @return the URL form of the string; "" for null
	 */
	static String encode(String s)
	{
		if (s == null)
			return "";
		StringBuffer sb = new StringBuffer();
		byte[] bytes;
		try
		{
			bytes = s.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// Every Java platform must support UTF-8, so this fallback is not expected to run.
			bytes = s.getBytes();
		}
		for (int i = 0; i < bytes.length; i++)
		{
			int b = bytes[i] & 0xFF;
			if (isSafe(b))
				sb.append((char) b);
			else if (b == ' ')
				sb.append('+');
			else
				sb.append('%').append(Character.forDigit(b >> 4, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}

	static String encodeValue(String s)
	{
		return encode(s);
	}

	/**
	 * Decodes %xx escapes (as UTF-8); a '%' not followed by two hex digits stays as it is, and '+'
	 * is left alone, so a value the container already decoded passes through unchanged.
	 */
	static String decodeSpecialCharacters(String s)
	{
		if (s == null || s.indexOf('%') < 0)
			return s;
		// Bytes are collected first and decoded together at the end. A character escaped as
		// several bytes, such as %C3%A9, comes out as one character.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] bytes;
		try
		{
			bytes = s.getBytes("UTF-8");
			for (int i = 0; i < bytes.length; i++)
			{
				// A '%' within the last two bytes has no two digits after it, so it is copied as
				// it is.
				int hi = (i + 2 < bytes.length) ? Character.digit(bytes[i + 1], 16) : -1;
				int lo = (i + 2 < bytes.length) ? Character.digit(bytes[i + 2], 16) : -1;
				if (bytes[i] == '%' && hi >= 0 && lo >= 0)
				{
					out.write((hi << 4) | lo);
					i += 2;
				}
				else
				{
					out.write(bytes[i]);
				}
			}
			return out.toString("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return s;
		}
	}

	/**
	 * Wraps the value in double quotes, escaping backslashes and quotes with a backslash.
	 */
	static String quote(String s)
	{
		StringBuffer sb = new StringBuffer("\"");
		// A null value gives the empty quoted string, two double quotes.
		for (int i = 0; s != null && i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '"' || c == '\\')
				sb.append('\\');
			sb.append(c);
		}
		return sb.append('"').toString();
	}

	/**
	 * Undoes quote(); an unquoted value is returned trimmed.
	 */
	static String unescape(String s)
	{
		return RequestUtil.unquote(s);
	}

	/**
	 * The cipher takes bytes of the URL form, so any character survives the round trip.
	 */
	static String prepareForEncryption(String s)
	{
		return encode(s);
	}

	static String restoreAfterDecryption(String s)
	{
		// '+' becomes a space before the %xx escapes are decoded, so an escaped plus (%2b) comes
		// back as '+'. s must not be null.
		return decodeSpecialCharacters(s.replace('+', ' '));
	}
}
