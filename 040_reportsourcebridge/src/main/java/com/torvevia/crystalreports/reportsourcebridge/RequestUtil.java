package com.torvevia.crystalreports.reportsourcebridge;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Parameter lookups for the viewer handlers.
 */
final class RequestUtil
{
	static String getParameter(Map map, String name)
	{
		return CookieUtil.getString(map, name);
	}

	static String getParameter(HttpServletRequest request, String name)
	{
		return CookieUtil.getParameter(request, name);
	}

	static String getValue(Map map, String name)
	{
		return CookieUtil.getString(map, name);
	}

	static String getMapParam(Map map, String name)
	{
		return CookieUtil.getString(map, name);
	}

	static String getParamFromMap(Map map, String name)
	{
		return CookieUtil.getString(map, name);
	}

	static String getRequestParam(HttpServletRequest request, String name)
	{
		return CookieUtil.getParameter(request, name);
	}

	static boolean getBooleanParameter(Map map, String name)
	{
		return CookieUtil.getBoolean(map, name);
	}

	/**
	 * A request that only asks for the report's prompts (the viewer sends prompt_only=1).
	 */
	static boolean isPromptRequest(HttpServletRequest request)
	{
		return CookieUtil.getBooleanParameter(request, "prompt_only");
	}

	static String nullIfEmpty(String s)
	{
		return (s == null || s.length() == 0) ? null : s;
	}

	static String normalize(String s)
	{
		return (s == null) ? "" : s;
	}

	/**
	 * Removes one pair of surrounding double quotes and undoes the backslash escapes inside them;
	 * a string that is not quoted is returned trimmed.
	 */
	static String unquote(String s)
	{
		// s must not be null.
		String t = s.trim();
		// A single double quote is shorter than two characters and comes back as it is.
		if (t.length() < 2 || t.charAt(0) != '"' || t.charAt(t.length() - 1) != '"')
			return t;
		StringBuffer sb = new StringBuffer();
		for (int i = 1; i < t.length() - 1; i++)
		{
			char c = t.charAt(i);
			// A backslash makes the next character literal, so "a\"b" in quotes gives a"b. A
			// backslash right before the closing quote is kept.
			if (c == '\\' && i + 1 < t.length() - 1)
				c = t.charAt(++i);
			sb.append(c);
		}
		return sb.toString();
	}
}
