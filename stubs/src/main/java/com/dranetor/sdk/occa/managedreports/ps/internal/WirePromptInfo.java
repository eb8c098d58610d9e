// Stand-in for the page server's legacy protocol records (not served by any registry): a prompt of a legacy result.
package com.dranetor.sdk.occa.managedreports.ps.internal;

import java.util.List;

public class WirePromptInfo {
	private String m_PromptName;
	private String m_PromptRptName;
	private int m_PromptType;
	private boolean m_IsOptional;
	private List<WireValue> m_Values;

	public WirePromptInfo() {
	}

	public String getPromptName() {
		return m_PromptName;
	}

	public void setPromptName(String i_PromptName) {
		m_PromptName = i_PromptName;
	}

	public String getPromptRptName() {
		return m_PromptRptName;
	}

	public void setPromptRptName(String i_PromptRptName) {
		m_PromptRptName = i_PromptRptName;
	}

	public int getPromptType() {
		return m_PromptType;
	}

	public void setPromptType(int i_PromptType) {
		m_PromptType = i_PromptType;
	}

	public boolean getIsOptional() {
		return m_IsOptional;
	}

	public void setIsOptional(boolean i_IsOptional) {
		m_IsOptional = i_IsOptional;
	}

	public List<WireValue> getValues() {
		return m_Values;
	}

	public void setValues(List<WireValue> i_Values) {
		m_Values = i_Values;
	}

}
