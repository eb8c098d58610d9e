// Stand-in for the page server's legacy protocol records (not served by any registry): an interactive sort a legacy request carries.
package com.dranetor.sdk.occa.managedreports.ps.internal;

public class SortReqRecord {
	private String m_FieldName;
	private boolean m_Ascending;

	public SortReqRecord() {
	}

	public String getFieldName() {
		return m_FieldName;
	}

	public void setFieldName(String i_FieldName) {
		m_FieldName = i_FieldName;
	}

	public boolean getAscending() {
		return m_Ascending;
	}

	public void setAscending(boolean i_Ascending) {
		m_Ascending = i_Ascending;
	}

}
