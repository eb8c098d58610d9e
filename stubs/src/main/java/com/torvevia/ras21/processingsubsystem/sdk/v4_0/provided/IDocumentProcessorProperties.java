// Stand-in for the report server's processing-subsystem SDK (not served by any registry): what a subsystem tells the host about its processors.
package com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided;

public interface IDocumentProcessorProperties {
	java.util.Set<Integer> getCheckedUserRights();

	void setCanProcessRequestsStatically(boolean i_value);

	void setDefaultProcessingEngineRatio(int[] i_value);

	void setDocumentChangesOnlyWithInfoObject(boolean i_value);

	void setDocumentProcessorsCanShareData(boolean i_value);

	void setDocumentType(String i_value);

	void setMaxConcurrentRequestsPerDocumentProcessor(short i_value);

	void setMaxDocumentProcessorsPerOSProcess(short i_value);

	void setSupportedProcessingEngines(String[] i_value);

	enum InputChangeFrequency {
		INPUT_NEVER_CHANGES, INPUT_SOMETIMES_CHANGES, INPUT_ALWAYS_CHANGES
	}

	void setAnalysisStageInputChangeFrequency(InputChangeFrequency i_value);

	void setDataStageInputChangeFrequency(InputChangeFrequency i_value);

	void setOpenDocumentStageInputChangeFrequency(InputChangeFrequency i_value);
}
