// Stand-in for the report engine's data-source layer (not served by any registry): what a repository session is opened with.
package com.dranetor.reports.dsl.shared;

public class DSLLogonParameters {
	private final String m_serializedSession;

	public DSLLogonParameters(String i_serializedSession) {
		m_serializedSession = i_serializedSession;
	}

	public String getSerializedSession() {
		return m_serializedSession;
	}
}
