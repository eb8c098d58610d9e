// Stand-in for the report server's processing-subsystem SDK (not served by any registry): a value holder for out-parameters.
package com.torvevia.ras21.processingsubsystem.sdk.v4_0.common;

public class IntHolder {
	private int m_value;

	public IntHolder() {
	}

	public IntHolder(int i_value) {
		m_value = i_value;
	}

	public int get() {
		return m_value;
	}

	public void set(int i_value) {
		m_value = i_value;
	}
}
