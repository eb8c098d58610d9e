// Stand-in for the report server's processing-subsystem SDK (not served by any registry): a length of time in milliseconds.
package com.torvevia.ras21.processingsubsystem.sdk.v4_0.common;

public class TimeSpan {
	private final long m_millis;

	public TimeSpan(long i_millis) {
		m_millis = i_millis;
	}

	public long getMillis() {
		return m_millis;
	}
}
