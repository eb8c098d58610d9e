// Stand-in for the repository's session framework (not served by any registry): a session opened for a user.
package com.torvevia.dsl.framework.session;

public class ManagedSession {
	private final String m_managerName;
	private final String m_serializedSession;

	public ManagedSession(String i_managerName, String i_serializedSession) {
		m_managerName = i_managerName;
		m_serializedSession = i_serializedSession;
	}

	public String getManagerName() {
		return m_managerName;
	}

	public String getSerializedSession() {
		return m_serializedSession;
	}
}
