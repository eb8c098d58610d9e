// Stand-in for the report server's processing-subsystem SDK (not served by any registry): a processor of requests on one document.
package com.torvevia.ras21.processingsubsystem.sdk.v4_0;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInternalInfrastructureRequest;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IResultReceiver;

public interface IDocumentProcessor {
	void processRequest(IInternalInfrastructureRequest i_internalInfraRequest, String i_sProcessingRequestText,
			byte[] i_processingRequestData, String i_sMessageFromInterpret, IResultReceiver io_resultReceiver);

	void shutdown();
}
