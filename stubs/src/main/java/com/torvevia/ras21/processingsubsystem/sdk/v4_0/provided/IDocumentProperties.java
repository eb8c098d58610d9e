// Stand-in for the report server's processing-subsystem SDK (not served by any registry): the sharing and refresh properties of a document.
package com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided;

public interface IDocumentProperties {
	void setAllowsSharing(boolean i_value);

	void setCoreSecuritySufficient(boolean i_value);

	void setDocumentContentIsUserSpecific(boolean i_value);

	void setProvidesSavedData(boolean i_value);

	void setRefreshAlwaysHitsDatabase(boolean i_value);

	void setRefreshIntervalInSeconds(int i_value);

	void setSLSecurityAffectsSavedData(boolean i_value);

	void setUseDocumentSharingSettings(boolean i_value);
}
