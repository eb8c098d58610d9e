// Stand-in for the hosting report server (not served by any registry): the sharing and refresh properties a processor reported for a document.
package com.torvevia.ras21.processingsubsystem.host;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IDocumentProperties;

public class DocumentProperties implements IDocumentProperties {
	private boolean m_AllowsSharing;
	private boolean m_CoreSecuritySufficient;
	private boolean m_DocumentContentIsUserSpecific;
	private boolean m_ProvidesSavedData;
	private boolean m_RefreshAlwaysHitsDatabase;
	private int m_RefreshIntervalInSeconds;
	private boolean m_SLSecurityAffectsSavedData;
	private boolean m_UseDocumentSharingSettings;

	public void setAllowsSharing(boolean i_value) {
		m_AllowsSharing = i_value;
	}

	public void setCoreSecuritySufficient(boolean i_value) {
		m_CoreSecuritySufficient = i_value;
	}

	public void setDocumentContentIsUserSpecific(boolean i_value) {
		m_DocumentContentIsUserSpecific = i_value;
	}

	public void setProvidesSavedData(boolean i_value) {
		m_ProvidesSavedData = i_value;
	}

	public void setRefreshAlwaysHitsDatabase(boolean i_value) {
		m_RefreshAlwaysHitsDatabase = i_value;
	}

	public void setRefreshIntervalInSeconds(int i_value) {
		m_RefreshIntervalInSeconds = i_value;
	}

	public void setSLSecurityAffectsSavedData(boolean i_value) {
		m_SLSecurityAffectsSavedData = i_value;
	}

	public void setUseDocumentSharingSettings(boolean i_value) {
		m_UseDocumentSharingSettings = i_value;
	}
}
