// Stand-in for the report server's processing-subsystem SDK (not served by any registry): where a document processor delivers its result.
package com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import java.util.Locale;
public interface IResultReceiver {
	boolean isForSynchronousExecution();

	void setException(PSSException i_exception, Locale i_locale);

	void setResult(IInternalInfrastructureResult i_infraResult, String i_resultText, byte[] i_resultData,
			String i_resultTextForFutureRequests, byte[] i_resultDataForFutureRequests, String i_messageForNextRequest,
			Locale i_locale);
}
