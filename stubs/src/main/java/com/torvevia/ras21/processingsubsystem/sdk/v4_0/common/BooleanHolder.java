// Stand-in for the report server's processing-subsystem SDK (not served by any registry): a value holder for out-parameters.
package com.torvevia.ras21.processingsubsystem.sdk.v4_0.common;

public class BooleanHolder {
	private boolean m_value;

	public BooleanHolder() {
	}

	public BooleanHolder(boolean i_value) {
		m_value = i_value;
	}

	public boolean get() {
		return m_value;
	}

	public void set(boolean i_value) {
		m_value = i_value;
	}
}
