// Stand-in for the hosting report server (not served by any registry): a request as the server hands it to a document processor; the server fills it from the client's request and the repository.
package com.torvevia.ras21.processingsubsystem.host;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IDocumentIdentifier;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInfoObjectPropertyBag;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInternalInfrastructureRequest;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IUserSpecificInformation;
import java.util.Locale;

public class InternalInfrastructureRequest implements IInternalInfrastructureRequest {
	private IDocumentIdentifier m_DocumentIdentifier;
	private boolean m_ExtractAnalysisStageInputVersion;
	private boolean m_ExtractDataStageInputVersion;
	private boolean m_ExtractDocumentProperties;
	private boolean m_ExtractLatestInfo;
	private boolean m_ExtractOpenDocumentStageInputVersion;
	private boolean m_ExtractUserSpecificProperty;
	private IInfoObjectPropertyBag m_GenericQueryResults;
	private boolean m_IsExtractPropertiesRequest;
	private String m_MagicKey;
	private boolean m_RefreshStageAnalysis;
	private boolean m_RefreshStageData;
	private boolean m_RefreshStageOpenDocument;
	private String m_RequestStateCookie;
	private long m_RequestTraceIdentifier;
	private String m_RequestTraceUser;
	private Object m_SemanticLayerInformation;
	private String m_SerializedUserSession;
	private String m_TemporaryDocumentFileName;
	private boolean m_UseSavedData;
	private Locale m_UserProductLocale;
	private int[] m_UserRightsArray;
	private IUserSpecificInformation m_UserSpecificInformation;

	public IDocumentIdentifier getDocumentIdentifier() {
		return m_DocumentIdentifier;
	}

	public boolean getExtractAnalysisStageInputVersion() {
		return m_ExtractAnalysisStageInputVersion;
	}

	public boolean getExtractDataStageInputVersion() {
		return m_ExtractDataStageInputVersion;
	}

	public boolean getExtractDocumentProperties() {
		return m_ExtractDocumentProperties;
	}

	public boolean getExtractLatestInfo() {
		return m_ExtractLatestInfo;
	}

	public boolean getExtractOpenDocumentStageInputVersion() {
		return m_ExtractOpenDocumentStageInputVersion;
	}

	public boolean getExtractUserSpecificProperty() {
		return m_ExtractUserSpecificProperty;
	}

	public IInfoObjectPropertyBag getGenericQueryResults() {
		return m_GenericQueryResults;
	}

	public boolean getIsExtractPropertiesRequest() {
		return m_IsExtractPropertiesRequest;
	}

	public String getMagicKey() {
		return m_MagicKey;
	}

	public boolean getRefreshStageAnalysis() {
		return m_RefreshStageAnalysis;
	}

	public boolean getRefreshStageData() {
		return m_RefreshStageData;
	}

	public boolean getRefreshStageOpenDocument() {
		return m_RefreshStageOpenDocument;
	}

	public String getRequestStateCookie() {
		return m_RequestStateCookie;
	}

	public long getRequestTraceIdentifier() {
		return m_RequestTraceIdentifier;
	}

	public String getRequestTraceUser() {
		return m_RequestTraceUser;
	}

	public Object getSemanticLayerInformation() {
		return m_SemanticLayerInformation;
	}

	public String getSerializedUserSession() {
		return m_SerializedUserSession;
	}

	public String getTemporaryDocumentFileName() {
		return m_TemporaryDocumentFileName;
	}

	public boolean getUseSavedData() {
		return m_UseSavedData;
	}

	public Locale getUserProductLocale() {
		return m_UserProductLocale;
	}

	public int[] getUserRightsArray() {
		return m_UserRightsArray;
	}

	public IUserSpecificInformation getUserSpecificInformation() {
		return m_UserSpecificInformation;
	}

	public void setDocumentIdentifier(IDocumentIdentifier i_value) {
		m_DocumentIdentifier = i_value;
	}

	public void setExtractAnalysisStageInputVersion(boolean i_value) {
		m_ExtractAnalysisStageInputVersion = i_value;
	}

	public void setExtractDataStageInputVersion(boolean i_value) {
		m_ExtractDataStageInputVersion = i_value;
	}

	public void setExtractDocumentProperties(boolean i_value) {
		m_ExtractDocumentProperties = i_value;
	}

	public void setExtractLatestInfo(boolean i_value) {
		m_ExtractLatestInfo = i_value;
	}

	public void setExtractOpenDocumentStageInputVersion(boolean i_value) {
		m_ExtractOpenDocumentStageInputVersion = i_value;
	}

	public void setExtractUserSpecificProperty(boolean i_value) {
		m_ExtractUserSpecificProperty = i_value;
	}

	public void setGenericQueryResults(IInfoObjectPropertyBag i_value) {
		m_GenericQueryResults = i_value;
	}

	public void setIsExtractPropertiesRequest(boolean i_value) {
		m_IsExtractPropertiesRequest = i_value;
	}

	public void setMagicKey(String i_value) {
		m_MagicKey = i_value;
	}

	public void setRefreshStageAnalysis(boolean i_value) {
		m_RefreshStageAnalysis = i_value;
	}

	public void setRefreshStageData(boolean i_value) {
		m_RefreshStageData = i_value;
	}

	public void setRefreshStageOpenDocument(boolean i_value) {
		m_RefreshStageOpenDocument = i_value;
	}

	public void setRequestStateCookie(String i_value) {
		m_RequestStateCookie = i_value;
	}

	public void setRequestTraceIdentifier(long i_value) {
		m_RequestTraceIdentifier = i_value;
	}

	public void setRequestTraceUser(String i_value) {
		m_RequestTraceUser = i_value;
	}

	public void setSemanticLayerInformation(Object i_value) {
		m_SemanticLayerInformation = i_value;
	}

	public void setSerializedUserSession(String i_value) {
		m_SerializedUserSession = i_value;
	}

	public void setTemporaryDocumentFileName(String i_value) {
		m_TemporaryDocumentFileName = i_value;
	}

	public void setUseSavedData(boolean i_value) {
		m_UseSavedData = i_value;
	}

	public void setUserProductLocale(Locale i_value) {
		m_UserProductLocale = i_value;
	}

	public void setUserRightsArray(int[] i_value) {
		m_UserRightsArray = i_value;
	}

	public void setUserSpecificInformation(IUserSpecificInformation i_value) {
		m_UserSpecificInformation = i_value;
	}
}
