// Stand-in for the page server's legacy protocol records (not served by any registry): the prompt units a legacy request resolves.
package com.dranetor.sdk.occa.managedreports.ps.internal;

public class PromptResolveUnitsRecord {
	private final String m_unitsData;

	public PromptResolveUnitsRecord(String i_unitsData) {
		m_unitsData = i_unitsData;
	}

	public String getUnitsData() {
		return m_unitsData;
	}
}
