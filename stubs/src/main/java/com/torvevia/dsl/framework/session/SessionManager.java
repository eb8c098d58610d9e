// Stand-in for the repository's session framework (not served by any registry): opens sessions of one kind.
package com.torvevia.dsl.framework.session;

public class SessionManager {
	private final String m_name;

	public SessionManager(String i_name) {
		m_name = i_name;
	}

	public String getName() {
		return m_name;
	}

	/** Opens a session from a serialized user session; none given is refused. */
	public ManagedSession createSession(String i_serializedSession) throws SessionException {
		if (i_serializedSession == null || i_serializedSession.length() == 0)
			throw new SessionException("No user session to open a " + m_name + " session with");
		return new ManagedSession(m_name, i_serializedSession);
	}
}
