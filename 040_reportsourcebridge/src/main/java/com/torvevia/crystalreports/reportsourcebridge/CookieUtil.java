package com.torvevia.crystalreports.reportsourcebridge;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Reads values from request parameters, parsed query maps and viewing cookie entries. Map values
 * are strings or string arrays (as the servlet parameter map holds them); the first element counts.
 */
final class CookieUtil
{
	/**
	 * @return the string, the first element of a string array, or null
	 */
	static String asString(Object value)
	{
		// Servlet parameter maps hold String[]; an empty array counts as no value.
		if (value instanceof String[])
		{
			String[] values = (String[]) value;
			return (values.length > 0) ? values[0] : null;
		}
		// Other values go through toString, so an Integer 5 gives "5".
		return (value != null) ? value.toString() : null;
	}

	static String getString(Map map, String key)
	{
		return (map != null) ? asString(map.get(key)) : null;
	}

	static String getMapValue(Map map, String key)
	{
		return getString(map, key);
	}

	static String getEntryValue(Map map, String key)
	{
		return getString(map, key);
	}

	/**
	 * "1", "true" and "yes" (any case) are true; anything else, or no value, is false.
	 */
	static boolean toBoolean(String value)
	{
		// "1", "TRUE" and "Yes" are true; "0", "on" and " true" (with a leading space) are false.
		return value != null && (value.equals("1") || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes"));
	}

	static boolean getBoolean(Map map, String key)
	{
		return toBoolean(getString(map, key));
	}

	/**
	 * The parameter exactly as named in the query string, not decoded; null when absent.
	 */
	static String getRawParameter(HttpServletRequest request, String name)
	{
		return getString(ReportSourceBridge.parseQueryString(request.getQueryString(), false), name);
	}

	/**
	 * A request parameter looked up without regard to the case of its name.
	 */
	static String getParameter(HttpServletRequest request, String name)
	{
		// Looks up the exact-case name first; the map is scanned only when that misses.
		String value = request.getParameter(name);
		if (value != null)
			return value;
		Map parameters = request.getParameterMap();
		// If several names differ only in case, the first in the map's iteration order wins.
		for (Iterator i = parameters.keySet().iterator(); i.hasNext();)
		{
			Object key = i.next();
			// The values here are String[], so the first element is returned.
			if (key != null && name.equalsIgnoreCase(key.toString()))
				return asString(parameters.get(key));
		}
		return null;
	}

	static String getRequestValue(HttpServletRequest request, String name)
	{
		return getParameter(request, name);
	}

	static boolean getBooleanParameter(HttpServletRequest request, String name)
	{
		return toBoolean(getParameter(request, name));
	}

	/**
	 * A request made by an authenticated user of the container.
	 */
	static boolean hasFullAccess(HttpServletRequest request)
	{
		// Only a request the container has authenticated has a remote user; for anonymous ones
		// getRemoteUser gives null.
		return request.getRemoteUser() != null;
	}

	/**
	 * One key=value entry of the viewing cookie, both parts encoded.
	 */
	static String encodeEntry(String key, String value)
	{
		return ParameterValueConverter.encode(key) + "=" + ParameterValueConverter.encode(value);
	}

	/**
	 * Joins the entries as key=value pairs separated by '&'; with encode set the parts are encoded.
	 */
	static String mapToString(Map map, boolean encode)
	{
		StringBuffer sb = new StringBuffer();
		for (Iterator i = map.keySet().iterator(); i.hasNext();)
		{
			Object key = i.next();
			// Null keys are dropped without leaving a separator.
			if (key == null)
				continue;
			// '&' goes only between entries, so {a=1, b=[2,3]} unencoded gives "a=1&b=2", in the
			// map's iteration order.
			if (sb.length() > 0)
				sb.append('&');
			String value = asString(map.get(key));
			if (encode)
				sb.append(encodeEntry(key.toString(), value));
			else
				sb.append(key).append('=').append(value);
		}
		return sb.toString();
	}
}
