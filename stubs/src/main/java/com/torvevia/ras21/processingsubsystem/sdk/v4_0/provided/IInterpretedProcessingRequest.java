// Stand-in for the report server's processing-subsystem SDK (not served by any registry): the outcome of interpreting a request.
package com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.StringPropertyBag;
public interface IInterpretedProcessingRequest {
	void setAnalysisModificationHistory(String i_value);

	void setAnalysisModifications(String i_value);

	void setAnalysisProperties(StringPropertyBag i_value);

	void setClientSupportsCaching(boolean i_value);

	void setDataModificationHistory(String i_value);

	void setDataModifications(String i_value);

	void setDataModificationsExist(boolean i_value);

	void setDataProperties(StringPropertyBag i_value);

	void setFailureAuditEventStatus(int i_value);

	void setFailureAuditEventTypeId(int i_value);

	void setIsRefreshRequest(boolean i_value);

	void setIsSaveAsRequest(boolean i_value);

	void setIsSaveRequest(boolean i_value);

	void setSaveAsDocumentIdentifier(Object i_value);

	void setUserSpecificLiveDataProperties(Object i_value);

	void setUserSpecificSavedDataProperties(Object i_value);
}
