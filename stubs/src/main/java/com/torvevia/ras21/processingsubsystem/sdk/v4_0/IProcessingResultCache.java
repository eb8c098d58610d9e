// Stand-in for the report server's processing-subsystem SDK (not served by any registry): the cache of processing results a subsystem keeps.
package com.torvevia.ras21.processingsubsystem.sdk.v4_0;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.ByteArrayHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.StringHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInternalInfrastructureRequest;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInternalInfrastructureResult;

public interface IProcessingResultCache {
	boolean lookup(IInternalInfrastructureRequest i_internalInfraRequest, String i_sProcessingRequestText,
			byte[] i_processingRequestData, String i_sMessageFromProcessRequest, String i_userId,
			IInternalInfrastructureResult o_internalInfraResult, StringHolder o_sProcessingResultText,
			ByteArrayHolder o_processingResultData) throws PSSException;

	void add(IInternalInfrastructureRequest i_internalInfraRequest, String i_sProcessingRequestText,
			byte[] i_processingRequestData, String i_sMessageFromProcessRequest, String i_userId,
			IInternalInfrastructureResult i_internalInfraResult, String i_sProcessingResultText,
			byte[] i_processingResultData, String i_sProcessingResultTextForFutureRequests,
			byte[] i_processingResultDataForFutureRequests) throws PSSException;

	boolean exists(String i_sMagicKey) throws PSSException;

	void deleteKey(String i_sMagicKey) throws PSSException;

	String approximateKey(IInternalInfrastructureRequest i_internalInfraRequest, String i_sProcessingRequestText,
			byte[] i_processingRequestData, String i_sMessageFromProcessRequest) throws PSSException;

	double getUsageRate();

	double getHitRate();

	void shutdown();
}
