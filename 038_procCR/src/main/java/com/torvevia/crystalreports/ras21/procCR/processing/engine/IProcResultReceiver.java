package com.torvevia.crystalreports.ras21.procCR.processing.engine;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;

/**
 * This interface is implemented by processor clients to receive the result of an EROM request.
 * 
 */
public interface IProcResultReceiver {
    /**
     * Set the results of the EROM request from the CRJob
     * 
     * @param i_result
     *            normally an object to be sent to the client
     */
    public void setResult(Object i_result);

    /**
     * Used to upcall a processing exception that occurred during the processing of a result package.
     * 
     * @param i_except
     *            Must be a non-null java exception
     */
    public void setException(PSSException i_except);

    /**
     * If true, the receiver sends the response to the client and it blocks waiting for a response.
     */
    public boolean isForSynchronousExecution();
}
