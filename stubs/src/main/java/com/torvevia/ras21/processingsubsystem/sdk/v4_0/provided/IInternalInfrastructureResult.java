// Stand-in for the report server's processing-subsystem SDK (not served by any registry): the host-side part of a processing result.
package com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided;

public interface IInternalInfrastructureResult {
	IAuditEvents getAuditEvents();

	void setAnalysisStageInputVersion(String i_value);

	void setAnalysisStageRefreshHasFailed(boolean i_value);

	void setAuditEvents(IAuditEvents i_value);

	void setDataStageInputVersion(String i_value);

	void setDataStageRefreshHasFailed(boolean i_value);

	void setDoNotCache(boolean i_value);

	void setDocumentProcessorHasFailed(boolean i_value);

	void setDocumentProcessorIsWillingToBeClosed(boolean i_value);

	void setDocumentProperties(IDocumentProperties i_value);

	void setIsWorkingInBackground(boolean i_value);

	void setNoNewClients(boolean i_value);

	void setOpenDocumentStageInputVersion(String i_value);

	void setOpenDocumentStageRefreshHasFailed(boolean i_value);

	void setRequestHasFailed(boolean i_value);

	void setRequestRequiresDataRefresh(boolean i_value);

	void setRequestRequiresSecurityRefresh(boolean i_value);

	void setRequestStateCookie(String i_value);

	void setUserSpecificProperty(Object i_value);
}
