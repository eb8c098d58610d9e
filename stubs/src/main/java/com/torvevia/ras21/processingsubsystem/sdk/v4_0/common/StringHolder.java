// Stand-in for the report server's processing-subsystem SDK (not served by any registry): a value holder for out-parameters.
package com.torvevia.ras21.processingsubsystem.sdk.v4_0.common;

public class StringHolder {
	private String m_value;

	public StringHolder() {
	}

	public StringHolder(String i_value) {
		m_value = i_value;
	}

	public String get() {
		return m_value;
	}

	public void set(String i_value) {
		m_value = i_value;
	}
}
