// Stand-in for the repository's session framework (not served by any registry): a session of a user on the in-memory repository.
package com.dranetor.sdk.framework;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoStore;

public class EnterpriseSession implements IEnterpriseSession {
	private final String m_userName;
	private final String m_token;
	private final IInfoStore m_infoStore;

	public EnterpriseSession(String i_userName, String i_token, IInfoStore i_infoStore) {
		m_userName = i_userName;
		m_token = i_token;
		m_infoStore = i_infoStore;
	}

	public Object getService(String i_name) throws SDKException {
		if ("InfoStore".equals(i_name))
			return m_infoStore;
		if ("RASReportFactory".equals(i_name) || "PSReportFactory".equals(i_name))
			return new com.dranetor.sdk.occa.managedreports.ReportFactory(m_infoStore);
		throw new SDKException("No service " + i_name);
	}

	public ILogonTokenMgr getLogonTokenMgr() {
		return new ILogonTokenMgr() {
			public String getDefaultToken() {
				return m_token;
			}

			// Ignores its arguments and gives the default token, unlike the interface's limited
			// token.
			public String createWCAToken(String i_clientInfo, int i_validMinutes, int i_validNumLogons) {
				return m_token;
			}
		};
	}

	public String getUserName() {
		return m_userName;
	}

	public Object getService(String i_server, String i_name) throws SDKException {
		return getService(i_name);
	}

	private java.util.Locale m_locale = java.util.Locale.getDefault();

	public void setLocale(java.util.Locale i_locale) {
		m_locale = i_locale;
	}
}
