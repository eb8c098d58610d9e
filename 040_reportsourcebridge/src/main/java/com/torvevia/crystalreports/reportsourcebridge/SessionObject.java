package com.torvevia.crystalreports.reportsourcebridge;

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

	synchronized Object getEnterpriseSession(String sessionKey, String id)
	{
		return enterpriseSessions.get(key(sessionKey, id));
	}

	synchronized void addEnterpriseSession(String sessionKey, String id, Object session)
	{
		enterpriseSessions.put(key(sessionKey, id), session);
	}

	synchronized void removeEnterpriseSession(String sessionKey, String id)
	{
		enterpriseSessions.remove(key(sessionKey, id));
	}
}
