// Stand-in for the report engine's remote-agent protocol (not served by any registry): result codes.
package com.dranetor.proxy.remoteagent;

public final class ResultCode {
	/** Whether a result code is a failure: every code but 0. */
	public static boolean FAILED(int i_resultCode) {
		return i_resultCode != 0;
	}

	private ResultCode() {
	}
}
