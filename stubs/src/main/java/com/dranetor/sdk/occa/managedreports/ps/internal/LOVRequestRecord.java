// Stand-in for the page server's legacy protocol records (not served by any registry): the list-of-values part of a legacy request.
package com.dranetor.sdk.occa.managedreports.ps.internal;

public class LOVRequestRecord {
	private final int m_options;

	public LOVRequestRecord(int i_options) {
		m_options = i_options;
	}

	public int getOptions() {
		return m_options;
	}
}
