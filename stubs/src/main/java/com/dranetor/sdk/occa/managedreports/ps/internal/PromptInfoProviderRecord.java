// Stand-in for the page server's legacy protocol records (not served by any registry): the prompt info provider of a legacy result, as XML.
package com.dranetor.sdk.occa.managedreports.ps.internal;

public class PromptInfoProviderRecord {
	private String m_RequestData;

	public PromptInfoProviderRecord() {
	}

	public String getRequestData() {
		return m_RequestData;
	}

	public void initObjectFromRequestData(String i_sRequestData) {
		m_RequestData = i_sRequestData;
	}
}
