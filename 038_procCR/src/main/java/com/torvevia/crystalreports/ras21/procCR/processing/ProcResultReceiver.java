package com.torvevia.crystalreports.ras21.procCR.processing;

import com.torvevia.crystalreports.ras21.procCR.processing.engine.IProcResultReceiver;
import com.torvevia.crystalreports.ras21.procCR.requests.IProcessingRequestWrapper;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInternalInfrastructureRequest;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IProvidedImplFactory;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IResultReceiver;

import org.apache.log4j.Logger;

/** This class will delegate the work required to process results to
  * {@link ProcessingResultHelper}. <p>
  */
public class ProcResultReceiver implements IProcResultReceiver
{
    //----------------------------------------------------------------------
    // Begin: Class variables.
    //----------------------------------------------------------------------
    private static final Logger LOGGER = Logger.getLogger(
        "com.torvevia.crystalreports.ras21.procCR.processing.ProcResultReceiver");

    /**
     * All six references are stored as given and never replaced; none is checked for null, so a
     * null value only fails when a result or exception arrives.
     */
    private final IInternalInfrastructureRequest  m_internalInfraRequest;
    private final IProcessingRequestWrapper       m_processingRequestWrapper;
    private final IProvidedImplFactory            m_providedImplFactory;
    private final RequestProcessingState          m_requestProcessingState;
    private final ReportProcessorState            m_reportProcessorState;
    /**
     * Used both to deliver results through ProcessingResultHelper and to answer
     * isForSynchronousExecution.
     */
    private final IResultReceiver                 m_coreResultReceiver;
    //----------------------------------------------------------------------
    // End: Class variables.
    //----------------------------------------------------------------------

    //----------------------------------------------------------------------
    // Begin: Construction and initialization.
    //----------------------------------------------------------------------
    /** Constructs a new ProcResultReceiver. <p>
      *
      * @param i_internalInfraRequest       Reference to the corresponding request. <p>
      * @param i_processingRequestWrapper   The corresponding IProcessingRequestWrapper instance. <p>
      * @param i_providedImplFactory        Reference to the corresponding provided implementation
      *                                     factory. <p>
      * @param i_requestProcessingState     The RequestProcessingState corresponding with the
      *                                     request. <p>
      * @param io_reportProcessorState      The corresponding ReportProcessorState instance. <p>
      * @param io_coreResultReceiver        Reference to the corresponding result receiver. This
      *                                     will be used to send the actual results. <p>
      */
    public ProcResultReceiver(
        final IInternalInfrastructureRequest  i_internalInfraRequest,
        final IProcessingRequestWrapper       i_processingRequestWrapper,
        final IProvidedImplFactory            i_providedImplFactory,
        final RequestProcessingState          i_requestProcessingState,
        final ReportProcessorState            io_reportProcessorState,
        final IResultReceiver                 io_coreResultReceiver)
    {
        // Construction does no work and takes no lock; endSync is only called once setResult or
        // setException runs.
        m_internalInfraRequest      = i_internalInfraRequest;
        m_processingRequestWrapper  = i_processingRequestWrapper;
        m_providedImplFactory       = i_providedImplFactory;
        m_requestProcessingState    = i_requestProcessingState;
        m_reportProcessorState      = io_reportProcessorState;
        m_coreResultReceiver        = io_coreResultReceiver;
    } // end of public ProcResultReceiver()
    //----------------------------------------------------------------------
    // End: Construction and initialization.
    //----------------------------------------------------------------------

    //----------------------------------------------------------------------
    // Begin: Java-doc inherited from IProcResultReceiver. <p>
    //----------------------------------------------------------------------
    /* (non-Java-doc)
     * @see com.torvevia.crystalreports.ras21.procCR.processing.engine.IProcResultReceiver#setResult(java.lang.Object)
     */
    public void setResult(final Object i_eromResultObject)
    {
        // Delegate the work required to process result objects.
        ProcessingResultHelper.processResult(
            i_eromResultObject,
            m_internalInfraRequest,
            m_processingRequestWrapper,
            m_providedImplFactory,
            m_reportProcessorState,
            m_requestProcessingState,
            m_coreResultReceiver);

        // End synchronization on the ReportProcessorState now that the result has been handled.
        m_reportProcessorState.endSync();
    } // end of public void setResult()

    /* (non-Java-doc)
     * @see com.torvevia.crystalreports.ras21.procCR.processing.engine.IProcResultReceiver#setException(com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException)
     */
    public void setException(final PSSException i_exception)
    {
        // Delegate the work required to process the exception result.
        ProcessingResultHelper.processExceptionResult(
            i_exception,
            m_internalInfraRequest,
            m_processingRequestWrapper,
            m_providedImplFactory,
            m_reportProcessorState,
            m_requestProcessingState,
            m_coreResultReceiver);

        // End synchronization on the ReportProcessorState now that the result has been handled.
        m_reportProcessorState.endSync();
    } // end of public void setException()

    /* (non-Java-doc)
     * @see com.torvevia.crystalreports.ras21.procCR.processing.engine.IProcResultReceiver#isForSynchronousExecution()
     */
    public boolean isForSynchronousExecution()
    {
        // Synchronous mode is decided by the wrapped core receiver, not by this class, so the two
        // always agree.
        return m_coreResultReceiver.isForSynchronousExecution();
    } // end of public boolean isForSynchronousExecution()
    //----------------------------------------------------------------------
    // End: Java-doc inherited from IProcResultReceiver.
    //----------------------------------------------------------------------
} // end of public class ProcResultReceiver
