// Stand-in for the hosting report server (not served by any registry): what a subsystem declared about its processors.
package com.torvevia.ras21.processingsubsystem.host;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IDocumentProcessorProperties;

public class DocumentProcessorProperties implements IDocumentProcessorProperties {
	private boolean m_CanProcessRequestsStatically;
	private int[] m_DefaultProcessingEngineRatio;
	private boolean m_DocumentChangesOnlyWithInfoObject;
	private boolean m_DocumentProcessorsCanShareData;
	private String m_DocumentType;
	private short m_MaxConcurrentRequestsPerDocumentProcessor;
	private short m_MaxDocumentProcessorsPerOSProcess;
	private String[] m_SupportedProcessingEngines;
	private InputChangeFrequency m_AnalysisStageInputChangeFrequency;
	private InputChangeFrequency m_DataStageInputChangeFrequency;
	private InputChangeFrequency m_OpenDocumentStageInputChangeFrequency;
	private final java.util.Set<Integer> m_CheckedUserRights = new java.util.HashSet<Integer>();
	public java.util.Set<Integer> getCheckedUserRights() {
		return m_CheckedUserRights;
	}

	public void setCanProcessRequestsStatically(boolean i_value) {
		m_CanProcessRequestsStatically = i_value;
	}

	public void setDefaultProcessingEngineRatio(int[] i_value) {
		m_DefaultProcessingEngineRatio = i_value;
	}

	public void setDocumentChangesOnlyWithInfoObject(boolean i_value) {
		m_DocumentChangesOnlyWithInfoObject = i_value;
	}

	public void setDocumentProcessorsCanShareData(boolean i_value) {
		m_DocumentProcessorsCanShareData = i_value;
	}

	public void setDocumentType(String i_value) {
		m_DocumentType = i_value;
	}

	public void setMaxConcurrentRequestsPerDocumentProcessor(short i_value) {
		m_MaxConcurrentRequestsPerDocumentProcessor = i_value;
	}

	public void setMaxDocumentProcessorsPerOSProcess(short i_value) {
		m_MaxDocumentProcessorsPerOSProcess = i_value;
	}

	public void setSupportedProcessingEngines(String[] i_value) {
		m_SupportedProcessingEngines = i_value;
	}

	public void setAnalysisStageInputChangeFrequency(InputChangeFrequency i_value) {
		m_AnalysisStageInputChangeFrequency = i_value;
	}

	public void setDataStageInputChangeFrequency(InputChangeFrequency i_value) {
		m_DataStageInputChangeFrequency = i_value;
	}

	public void setOpenDocumentStageInputChangeFrequency(InputChangeFrequency i_value) {
		m_OpenDocumentStageInputChangeFrequency = i_value;
	}
}
