// Stand-in for the report server's processing-subsystem SDK (not served by any registry): the exception a processing subsystem reports to its host.
package com.torvevia.ras21.processingsubsystem.sdk.v4_0.common;

public class PSSException extends Exception {
	public enum ErrorCode {
		FAILURE, INTERNAL
	}

	private final ErrorCode m_errorCode;
	private final String m_rootCause;
	private final String m_debugMessage;

	public PSSException(ErrorCode i_errorCode, String i_message, String i_rootCause, String i_debugMessage) {
		this(i_errorCode, i_message, i_rootCause, i_debugMessage, null);
	}

	public PSSException(ErrorCode i_errorCode, String i_message, String i_rootCause, String i_debugMessage,
			Throwable i_cause) {
		super(i_message, i_cause);
		m_errorCode = i_errorCode;
		m_rootCause = i_rootCause;
		m_debugMessage = i_debugMessage;
	}

	public ErrorCode getErrorCode() {
		return m_errorCode;
	}

	public String getRootCause() {
		return m_rootCause;
	}

	public String getDebugMessage() {
		return m_debugMessage;
	}
}
