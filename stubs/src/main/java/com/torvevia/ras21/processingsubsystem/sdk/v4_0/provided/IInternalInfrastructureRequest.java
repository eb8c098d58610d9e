// Stand-in for the report server's processing-subsystem SDK (not served by any registry): a request as the host hands it to a document processor.
package com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided;

import java.util.Locale;
public interface IInternalInfrastructureRequest {
	IDocumentIdentifier getDocumentIdentifier();

	boolean getExtractAnalysisStageInputVersion();

	boolean getExtractDataStageInputVersion();

	boolean getExtractDocumentProperties();

	boolean getExtractLatestInfo();

	boolean getExtractOpenDocumentStageInputVersion();

	boolean getExtractUserSpecificProperty();

	IInfoObjectPropertyBag getGenericQueryResults();

	boolean getIsExtractPropertiesRequest();

	String getMagicKey();

	boolean getRefreshStageAnalysis();

	boolean getRefreshStageData();

	boolean getRefreshStageOpenDocument();

	String getRequestStateCookie();

	long getRequestTraceIdentifier();

	String getRequestTraceUser();

	Object getSemanticLayerInformation();

	String getSerializedUserSession();

	String getTemporaryDocumentFileName();

	boolean getUseSavedData();

	Locale getUserProductLocale();

	int[] getUserRightsArray();

	IUserSpecificInformation getUserSpecificInformation();
}
