// Stand-in for the repository's session framework (not served by any registry): the process's session manager: the sessions the host has opened, by serialized session and by token.
package com.dranetor.sdk.framework;

import java.util.HashMap;
import java.util.Map;

import com.dranetor.sdk.exception.SDKException;

public class CrystalEnterprise {
	/** The program id of report objects. */
	public static final String Report = "CrystalEnterprise.Report";

	private static final SessionMgr SESSION_MGR = new SessionMgr();

	public static SessionMgr getSessionMgr() throws SDKException {
		return SESSION_MGR;
	}

	public static class SessionMgr implements ISessionMgr {
		private final Map<String, IEnterpriseSession> m_bySession = new HashMap<String, IEnterpriseSession>();
		private final Map<String, IEnterpriseSession> m_byToken = new HashMap<String, IEnterpriseSession>();
		private final Map<String, String[]> m_accounts = new HashMap<String, String[]>();
		private final Map<String, IEnterpriseSession> m_byUser = new HashMap<String, IEnterpriseSession>();

		/** Records a user account the host set up: its password, authentication type and session. */
		public synchronized void addAccount(String i_user, String i_password, String i_authType, IEnterpriseSession i_session) {
			m_accounts.put(i_user, new String[] { i_password, i_authType });
			m_byUser.put(i_user, i_session);
		}

		public synchronized IEnterpriseSession logon(String i_user, String i_password, String i_cmsName, String i_authType) throws SDKException {
			String[] account = m_accounts.get(i_user);
			if (account == null || !account[0].equals(i_password) || (i_authType != null && !account[1].equals(i_authType)))
				throw new com.dranetor.sdk.exception.SDKServerException("Logon failed for user " + i_user);
			return m_byUser.get(i_user);
		}

		public synchronized String[] getInstalledAuthIDs() {
			java.util.TreeSet<String> ids = new java.util.TreeSet<String>();
			for (String[] account : m_accounts.values())
				ids.add(account[1]);
			return ids.toArray(new String[ids.size()]);
		}

		/** "secEnterprise" is shown as "Enterprise". */
		public String nameFromProgID(String i_progID) {
			return i_progID.startsWith("sec") ? i_progID.substring(3) : i_progID;
		}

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
