/*
 * Keeps one store per HTTP session, created on first use and saved as a session attribute, holding
 * two maps, report sources and enterprise sessions, each keyed by joining two ids with the
 * viewer's key separator. Every access is synchronized: getSessionObject on the class, so two
 * threads of one session cannot both create a store, and the other methods on the instance.
 */
package com.torvevia.crystalreports.reportsourcebridge;

import com.dranetor.sdk.framework.IEnterpriseSession;

import java.util.HashMap;

import javax.servlet.http.HttpSession;

/**
 * Per HTTP session store of the report sources and enterprise sessions the bridge opened, keyed by
 * report id (or session key) and window id.
 */
class SessionObject
{
	private static final String ATTRIBUTE = "rsb_session_object";

	private final HashMap reportSources = new HashMap();

	private final HashMap enterpriseSessions = new HashMap();

	static synchronized SessionObject getSessionObject(HttpSession session)
	{
		SessionObject so = (SessionObject) session.getAttribute(ATTRIBUTE);
		if (so == null)
		{
			so = new SessionObject();
			session.setAttribute(ATTRIBUTE, so);
		}
		return so;
	}

	/**
	 * Ids are joined as text, so a null id or window id becomes the text "null".
	 */
	private static String key(String id, String windowId)
	{
		return id + ReportViewerBase.KEY_SEPARATOR + windowId;
	}

	synchronized Object getReportSource(String id, String windowId)
	{
		return reportSources.get(key(id, windowId));
	}

	synchronized void addReportSource(String id, String windowId, Object reportSource)
	{
		reportSources.put(key(id, windowId), reportSource);
	}

	synchronized void removeReportSource(String id, String windowId)
	{
		reportSources.remove(key(id, windowId));
	}

	synchronized IEnterpriseSession getEnterpriseSession(String sessionKey, String id)
	{
		// Only addEnterpriseSession puts into this private map, so the cast holds.
		return (IEnterpriseSession) enterpriseSessions.get(key(sessionKey, id));
	}

	synchronized void addEnterpriseSession(String sessionKey, String id, IEnterpriseSession session)
	{
		enterpriseSessions.put(key(sessionKey, id), session);
	}

	synchronized void removeEnterpriseSession(String sessionKey, String id)
	{
		enterpriseSessions.remove(key(sessionKey, id));
	}
}
