// Stand-in for the repository's session framework (not served by any registry): the process's session manager: the sessions the host has opened, by serialized session and by token.
package com.dranetor.sdk.framework;

import java.util.HashMap;
import java.util.Map;

import com.dranetor.sdk.exception.SDKException;

public class CrystalEnterprise {
	/** The program id of report objects. */
	public static final String Report = "CrystalEnterprise.Report";

	private static final SessionMgr SESSION_MGR = new SessionMgr();

	public static SessionMgr getSessionMgr() {
		return SESSION_MGR;
	}

	public static class SessionMgr implements ISessionMgr {
		private final Map<String, IEnterpriseSession> m_bySession = new HashMap<String, IEnterpriseSession>();
		private final Map<String, IEnterpriseSession> m_byToken = new HashMap<String, IEnterpriseSession>();

		/** Records a session the host opened, under its serialized form and its token. */
		public synchronized void register(String i_serializedSession, IEnterpriseSession i_session) throws SDKException {
			m_bySession.put(i_serializedSession, i_session);
			m_byToken.put(i_session.getLogonTokenMgr().getDefaultToken(), i_session);
		}

		public synchronized IEnterpriseSession getSession(String i_serializedSession) throws SDKException {
			IEnterpriseSession session = m_bySession.get(i_serializedSession);
			if (session == null)
				throw new SDKException("Not a valid session");
			return session;
		}

		public synchronized IEnterpriseSession logonWithToken(String i_token) throws SDKException {
			IEnterpriseSession session = m_byToken.get(i_token);
			if (session == null)
				throw new SDKException("Not a valid logon token");
			return session;
		}
	}
}
