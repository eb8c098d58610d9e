// Stand-in for the page server's legacy protocol records (not served by any registry): a prompt value of a legacy result: a start and an end (equal for a discrete value).
package com.dranetor.sdk.occa.managedreports.ps.internal;

public class WireValue {
	private String m_StartValue;
	private String m_EndValue;

	public WireValue() {
	}

	public String getStartValue() {
		return m_StartValue;
	}

	public void setStartValue(String i_StartValue) {
		m_StartValue = i_StartValue;
	}

	public String getEndValue() {
		return m_EndValue;
	}

	public void setEndValue(String i_EndValue) {
		m_EndValue = i_EndValue;
	}

	/** Reads the value from its text form: "start-end", or one value for both. */
	public void initObjectFromURL(String i_sValue) {
		int dash = i_sValue.indexOf('-', 1);
		if (dash < 0) {
			m_StartValue = i_sValue;
			m_EndValue = i_sValue;
		} else {
			m_StartValue = i_sValue.substring(0, dash);
			m_EndValue = i_sValue.substring(dash + 1);
		}
	}
}
