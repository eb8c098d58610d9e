// Stand-in for the page server's legacy protocol records (not served by any registry): an interactive sort of a legacy result.
package com.dranetor.sdk.occa.managedreports.ps.internal;

import com.dranetor.sdk.occa.report.reportsource.ISortInfo;

public class SortInfoRecord {
	private ISortInfo m_SortInfo;

	public SortInfoRecord(ISortInfo i_SortInfo) {
		m_SortInfo = i_SortInfo;
	}

	public ISortInfo getSortInfo() {
		return m_SortInfo;
	}

}
