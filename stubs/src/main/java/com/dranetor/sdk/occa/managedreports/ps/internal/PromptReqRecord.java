// Stand-in for the page server's legacy protocol records (not served by any registry): a parameter value a legacy request carries.
package com.dranetor.sdk.occa.managedreports.ps.internal;

public class PromptReqRecord {
	private String m_PromptName;
	private String m_ReportName;
	private String m_Value;

	public PromptReqRecord() {
	}

	public String getPromptName() {
		return m_PromptName;
	}

	public void setPromptName(String i_PromptName) {
		m_PromptName = i_PromptName;
	}

	public String getReportName() {
		return m_ReportName;
	}

	public void setReportName(String i_ReportName) {
		m_ReportName = i_ReportName;
	}

	public String getValue() {
		return m_Value;
	}

	public void setValue(String i_Value) {
		m_Value = i_Value;
	}

}
