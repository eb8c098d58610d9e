// Stand-in for the hosting report server (not served by any registry): the server's part of a processing result, as the processor filled it.
package com.torvevia.ras21.processingsubsystem.host;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IAuditEvents;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IDocumentProperties;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInternalInfrastructureResult;

public class InternalInfrastructureResult implements IInternalInfrastructureResult {
	private IAuditEvents m_AuditEvents;
	private String m_AnalysisStageInputVersion;
	private boolean m_AnalysisStageRefreshHasFailed;
	private String m_DataStageInputVersion;
	private boolean m_DataStageRefreshHasFailed;
	private boolean m_DoNotCache;
	private boolean m_DocumentProcessorHasFailed;
	private boolean m_DocumentProcessorIsWillingToBeClosed;
	private IDocumentProperties m_DocumentProperties;
	private boolean m_IsWorkingInBackground;
	private boolean m_NoNewClients;
	private String m_OpenDocumentStageInputVersion;
	private boolean m_OpenDocumentStageRefreshHasFailed;
	private boolean m_RequestHasFailed;
	private boolean m_RequestRequiresDataRefresh;
	private boolean m_RequestRequiresSecurityRefresh;
	private String m_RequestStateCookie;
	private Object m_UserSpecificProperty;

	public IAuditEvents getAuditEvents() {
		return m_AuditEvents;
	}

	public void setAnalysisStageInputVersion(String i_value) {
		m_AnalysisStageInputVersion = i_value;
	}

	public void setAnalysisStageRefreshHasFailed(boolean i_value) {
		m_AnalysisStageRefreshHasFailed = i_value;
	}

	public void setAuditEvents(IAuditEvents i_value) {
		m_AuditEvents = i_value;
	}

	public void setDataStageInputVersion(String i_value) {
		m_DataStageInputVersion = i_value;
	}

	public void setDataStageRefreshHasFailed(boolean i_value) {
		m_DataStageRefreshHasFailed = i_value;
	}

	public void setDoNotCache(boolean i_value) {
		m_DoNotCache = i_value;
	}

	public void setDocumentProcessorHasFailed(boolean i_value) {
		m_DocumentProcessorHasFailed = i_value;
	}

	public void setDocumentProcessorIsWillingToBeClosed(boolean i_value) {
		m_DocumentProcessorIsWillingToBeClosed = i_value;
	}

	/** Whether the processor offers to be closed (the server then shuts it down). */
	public boolean getDocumentProcessorIsWillingToBeClosed() {
		return m_DocumentProcessorIsWillingToBeClosed;
	}

	public void setDocumentProperties(IDocumentProperties i_value) {
		m_DocumentProperties = i_value;
	}

	public void setIsWorkingInBackground(boolean i_value) {
		m_IsWorkingInBackground = i_value;
	}

	public void setNoNewClients(boolean i_value) {
		m_NoNewClients = i_value;
	}

	public void setOpenDocumentStageInputVersion(String i_value) {
		m_OpenDocumentStageInputVersion = i_value;
	}

	public void setOpenDocumentStageRefreshHasFailed(boolean i_value) {
		m_OpenDocumentStageRefreshHasFailed = i_value;
	}

	public void setRequestHasFailed(boolean i_value) {
		m_RequestHasFailed = i_value;
	}

	public void setRequestRequiresDataRefresh(boolean i_value) {
		m_RequestRequiresDataRefresh = i_value;
	}

	public void setRequestRequiresSecurityRefresh(boolean i_value) {
		m_RequestRequiresSecurityRefresh = i_value;
	}

	public void setRequestStateCookie(String i_value) {
		m_RequestStateCookie = i_value;
	}

	public void setUserSpecificProperty(Object i_value) {
		m_UserSpecificProperty = i_value;
	}
}
