// Stand-in for the page server's legacy protocol records (not served by any registry): the data-document part of a legacy request.
package com.dranetor.sdk.occa.managedreports.ps.internal;

public class DataDocRequestRecord {
	private final String m_subreportName;
	private final int m_options;

	public DataDocRequestRecord(String i_subreportName, int i_options) {
		m_subreportName = i_subreportName;
		m_options = i_options;
	}

	public String getSubreportName() {
		return m_subreportName;
	}

	public int getOptions() {
		return m_options;
	}
}
