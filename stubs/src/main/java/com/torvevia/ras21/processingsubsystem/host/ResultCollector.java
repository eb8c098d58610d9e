// Stand-in for the hosting report server (not served by any registry): receives a processor's result, as the server does before sending it to the client.
package com.torvevia.ras21.processingsubsystem.host;

import java.util.Locale;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInternalInfrastructureResult;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IResultReceiver;

public class ResultCollector implements IResultReceiver {
	private IInternalInfrastructureResult m_infraResult;
	private String m_resultText;
	private byte[] m_resultData;
	private String m_resultTextForFutureRequests;
	private byte[] m_resultDataForFutureRequests;
	private String m_messageForNextRequest;
	private PSSException m_exception;

	public boolean isForSynchronousExecution() {
		return true;
	}

	public void setResult(IInternalInfrastructureResult i_infraResult, String i_resultText, byte[] i_resultData,
			String i_resultTextForFutureRequests, byte[] i_resultDataForFutureRequests, String i_messageForNextRequest,
			Locale i_locale) {
		m_infraResult = i_infraResult;
		m_resultText = i_resultText;
		m_resultData = i_resultData;
		m_resultTextForFutureRequests = i_resultTextForFutureRequests;
		m_resultDataForFutureRequests = i_resultDataForFutureRequests;
		m_messageForNextRequest = i_messageForNextRequest;
	}

	public void setException(PSSException i_exception, Locale i_locale) {
		m_exception = i_exception;
	}

	public IInternalInfrastructureResult getInfraResult() {
		return m_infraResult;
	}

	public String getResultText() {
		return m_resultText;
	}

	public byte[] getResultData() {
		return m_resultData;
	}

	public String getResultTextForFutureRequests() {
		return m_resultTextForFutureRequests;
	}

	public byte[] getResultDataForFutureRequests() {
		return m_resultDataForFutureRequests;
	}

	public String getMessageForNextRequest() {
		return m_messageForNextRequest;
	}

	public PSSException getException() {
		return m_exception;
	}
}
