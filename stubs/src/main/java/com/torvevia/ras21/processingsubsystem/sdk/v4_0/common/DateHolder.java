// Stand-in for the report server's processing-subsystem SDK (not served by any registry): a value holder for out-parameters.
package com.torvevia.ras21.processingsubsystem.sdk.v4_0.common;

public class DateHolder {
	private java.util.Date m_value;

	public DateHolder() {
	}

	public DateHolder(java.util.Date i_value) {
		m_value = i_value;
	}

	public java.util.Date get() {
		return m_value;
	}

	public void set(java.util.Date i_value) {
		m_value = i_value;
	}
}
