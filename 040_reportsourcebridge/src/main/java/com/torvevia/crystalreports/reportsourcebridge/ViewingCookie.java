/*
 * Gathers string entries and writes them to the response as one cookie named "VIEWINGCOOKIE_" plus
 * a prefix, with the encoded entries joined by '&'. Reading goes the other way: readCookies finds
 * request cookies with that name (ignoring case), parses each value as a query string and keeps
 * only whitelisted keys. getParsedCookies returns null until readCookies has run.
 */
package com.torvevia.crystalreports.reportsourcebridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class ViewingCookie 
{	
	// more than one item is lumped into a single Cookie value
	static final char PREFIX_SEPARATOR = '_';
	/**
	 * Maps each key to a CookieValue, and a repeated addEntry for the same key replaces the
	 * earlier value.
	 */
	private HashMap entries;
		
	private HashMap parsedCookies;
	private String cookieName;
	/**
	 * The budget counts 13 characters for "VIEWINGCOOKIE" plus each encoded entry. The '&'
	 * separators are not counted.
	 */
	private static final int MAX_COOKIE_LENGTH = 1796;
	
	ViewingCookie(String prefix) 
	{
		super();	
		cookieName = "";
		entries = new HashMap();
		
		cookieName = buildCookieName(prefix);
	}
	
	static String buildCookieName(String prefix)
	{
		StringBuffer sb = new StringBuffer("VIEWINGCOOKIE_");
		sb.append(prefix);
		String rc = sb.toString();
		return rc;
	}
	public void addEntry( String aKey, String aValue)
	{
		CookieValue cv = new CookieValue();
		cv.secure = false;
		cv.value = aValue;
		
		entries.put(aKey, cv);
	}

	void writeCookie(HttpServletResponse response) 
	{
		Iterator i = entries.keySet().iterator();
		StringBuffer cookieString = new StringBuffer();
		int cookieLength = "VIEWINGCOOKIE".length();
		boolean firstTime = true;
		while (i.hasNext())
		{
			Object k = i.next();
			if (k == null)
				continue;
			String key = (String)k;
			CookieValue cookieValue = (CookieValue)entries.get(key);
			if (cookieValue == null)
				continue;
			// Entries marked secure are never written to the cookie.
			if (cookieValue.secure)
				continue;
			String e = CookieUtil.encodeEntry(key, cookieValue.getValue());		
			cookieLength += e.length();
			// When an entry would push the total to 1796 or more, it and every later entry are
			// dropped. For example, a total of 1790 plus a 10-character entry gives 1800, so
			// writing stops there. Since HashMap order is unspecified, which entries survive can
			// vary.
			if (cookieLength >= MAX_COOKIE_LENGTH)
				break; // stop once the cookie value would reach the length limit
			if (!firstTime)
				cookieString.append("&");
			else
				firstTime = false;
			cookieString.append(e);
		}
		String cs = cookieString.toString();
		// write the cookie
		Cookie cookie = new Cookie(cookieName, cs);		
		response.addCookie( cookie );
	}

	void readCookies(HttpServletRequest request) 
	{		
		try {
			// The map is rebuilt on each call, so results from an earlier read are discarded.
			parsedCookies = new HashMap();
			Cookie[] allCookies = request.getCookies();
			// getCookies returning null, when the request has no cookies, is treated as zero
			// cookies.
			int cookieCount = (allCookies != null) ? allCookies.length : 0;
			boolean hasFullAccess = CookieUtil.hasFullAccess(request);
			for (int i=0; i<cookieCount; i++)
			{
				Cookie c = allCookies[i];
				// When several cookies match the name, later ones overwrite values for the same
				// keys.
				boolean match = cookieName.equalsIgnoreCase(c.getName());		
				if (!match)
					continue;
				String value = c.getValue();
				HashMap qsHash = ReportSourceBridge.parseQueryString(value, true);
				Set keySet = qsHash.keySet();			
				Iterator iterator = keySet.iterator();
				while (iterator.hasNext() )
				{
					Object o = iterator.next();
					if (o == null)
						continue;
					String key = (String)o;
					// Caching parameters are accepted only with full access. Any key not on this
					// list is ignored.
					if (RequestParams.isSystemParam(key) ||
						RequestParams.isPromptParam(key) ||
						(hasFullAccess && RequestParams.isCachingParam(key)) ||
						key.compareToIgnoreCase( "RCOOKIE" ) == 0 ||
						key.compareToIgnoreCase( "sf" ) == 0 ||
						key.compareToIgnoreCase( "gf" ) == 0 ||
						key.compareToIgnoreCase( "promptonrefresh" ) == 0 ||
						key.compareToIgnoreCase( "apstoken" ) == 0  
						)
					{
						parsedCookies.put(key, CookieUtil.getEntryValue(qsHash, key));
					}
					
				}
			}
		} catch (Exception ex) {
			// Any failure is logged and swallowed, and parsedCookies keeps whatever was stored
			// before it.
			ReportSourceBridge.getLogger().info(ex.getMessage());
		}
	}
	HashMap getParsedCookies()
	{
		return parsedCookies;
	}
}
