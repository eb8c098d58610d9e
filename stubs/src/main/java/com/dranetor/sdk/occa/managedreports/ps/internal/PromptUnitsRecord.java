// Stand-in for the page server's legacy protocol records (not served by any registry): the prompt units of a legacy result, as XML.
package com.dranetor.sdk.occa.managedreports.ps.internal;

public class PromptUnitsRecord {
	private String m_RequestData;

	public PromptUnitsRecord() {
	}

	public String getRequestData() {
		return m_RequestData;
	}

	public void initObjectFromRequestData(String i_sRequestData) {
		m_RequestData = i_sRequestData;
	}
}
