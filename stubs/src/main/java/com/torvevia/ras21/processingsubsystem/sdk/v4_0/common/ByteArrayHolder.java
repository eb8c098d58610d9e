// Stand-in for the report server's processing-subsystem SDK (not served by any registry): a value holder for out-parameters.
package com.torvevia.ras21.processingsubsystem.sdk.v4_0.common;

public class ByteArrayHolder {
	private byte[] m_value;

	public ByteArrayHolder() {
	}

	public ByteArrayHolder(byte[] i_value) {
		m_value = i_value;
	}

	public byte[] get() {
		return m_value;
	}

	public void set(byte[] i_value) {
		m_value = i_value;
	}
}
