// Stand-in for the hosting report server (not served by any registry): the outcome of interpreting a request, as the subsystem filled it.
package com.torvevia.ras21.processingsubsystem.host;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.StringPropertyBag;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInterpretedProcessingRequest;

public class InterpretedProcessingRequest implements IInterpretedProcessingRequest {
	private String m_AnalysisModificationHistory;
	private String m_AnalysisModifications;
	private StringPropertyBag m_AnalysisProperties;
	private boolean m_ClientSupportsCaching;
	private String m_DataModificationHistory;
	private String m_DataModifications;
	private boolean m_DataModificationsExist;
	private StringPropertyBag m_DataProperties;
	private int m_FailureAuditEventStatus;
	private int m_FailureAuditEventTypeId;
	private boolean m_IsRefreshRequest;
	private boolean m_IsSaveAsRequest;
	private boolean m_IsSaveRequest;
	private Object m_SaveAsDocumentIdentifier;
	private Object m_UserSpecificLiveDataProperties;
	private Object m_UserSpecificSavedDataProperties;

	public void setAnalysisModificationHistory(String i_value) {
		m_AnalysisModificationHistory = i_value;
	}

	public void setAnalysisModifications(String i_value) {
		m_AnalysisModifications = i_value;
	}

	public void setAnalysisProperties(StringPropertyBag i_value) {
		m_AnalysisProperties = i_value;
	}

	public void setClientSupportsCaching(boolean i_value) {
		m_ClientSupportsCaching = i_value;
	}

	public void setDataModificationHistory(String i_value) {
		m_DataModificationHistory = i_value;
	}

	public void setDataModifications(String i_value) {
		m_DataModifications = i_value;
	}

	public void setDataModificationsExist(boolean i_value) {
		m_DataModificationsExist = i_value;
	}

	public void setDataProperties(StringPropertyBag i_value) {
		m_DataProperties = i_value;
	}

	public void setFailureAuditEventStatus(int i_value) {
		m_FailureAuditEventStatus = i_value;
	}

	public void setFailureAuditEventTypeId(int i_value) {
		m_FailureAuditEventTypeId = i_value;
	}

	public void setIsRefreshRequest(boolean i_value) {
		m_IsRefreshRequest = i_value;
	}

	public void setIsSaveAsRequest(boolean i_value) {
		m_IsSaveAsRequest = i_value;
	}

	public void setIsSaveRequest(boolean i_value) {
		m_IsSaveRequest = i_value;
	}

	public void setSaveAsDocumentIdentifier(Object i_value) {
		m_SaveAsDocumentIdentifier = i_value;
	}

	public void setUserSpecificLiveDataProperties(Object i_value) {
		m_UserSpecificLiveDataProperties = i_value;
	}

	public void setUserSpecificSavedDataProperties(Object i_value) {
		m_UserSpecificSavedDataProperties = i_value;
	}
}
