package com.torvevia.crystalreports.ras21.procCR;

import com.torvevia.crystalreports.ras21.procCR.common.CRResultObjectException;
import com.torvevia.crystalreports.ras21.procCR.common.ProcCRResourceBundle;
import com.torvevia.crystalreports.ras21.procCR.common.RequestRequiresDataRefreshException;
import com.torvevia.crystalreports.ras21.procCR.interfaces.ICRSecurityManager;
import com.torvevia.crystalreports.ras21.procCR.interfaces.ISavePointManager;
import com.torvevia.crystalreports.ras21.procCR.processing.DocumentCloneGroupMap;
import com.torvevia.crystalreports.ras21.procCR.processing.DocumentFileInfo;
import com.torvevia.crystalreports.ras21.procCR.processing.ProcessingActionHelper;
import com.torvevia.crystalreports.ras21.procCR.processing.ProcessingResultHelper;
import com.torvevia.crystalreports.ras21.procCR.processing.ReportProcessorState;
import com.torvevia.crystalreports.ras21.procCR.processing.RequestProcessingState;
import com.torvevia.crystalreports.ras21.procCR.processing.engine.ICREngine;
import com.torvevia.crystalreports.ras21.procCR.processing.engine.ICRJob;
import com.torvevia.crystalreports.ras21.procCR.requesthelper.RequestInterpretationHelper;
import com.torvevia.crystalreports.ras21.procCR.requests.IProcessingRequestWrapper;
import com.torvevia.crystalreports.ras21.procCR.requests.LegacyProcessingRequestWrapper;
import com.torvevia.crystalreports.ras21.procCR.requests.RequestTraceHelper;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.IDocumentProcessor;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IDocumentFileCache;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInternalInfrastructureRequest;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IProvidedImplFactory;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IResultReceiver;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.ISecuritySnapshotManager;

import java.util.Locale;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Implements the actual guts of the Crystal Reports processor wrapper
 */
class CrystalReportProcessor implements IDocumentProcessor {
  /**
   * Document processor for one clone group. It registers its own state in the shared clone group
   * map, sends ReportAdd and UpdateReportFile requests to a fresh StatefulCrystalReportProcessor,
   * and runs every other request as a full request.
   */
  private static final Logger LOGGER = Logger
      .getLogger("com.torvevia.crystalreports.ras21.procCR.CrystalReportProcessor");

  // State for this report processor
  private final ReportProcessorState m_reportProcessorState = new ReportProcessorState();

  // Properties used to construct helper objects
  private final Locale m_serverLocale;
  private final String m_sCloneGroupIdentifier;
  private final IProvidedImplFactory m_providedImplFactory;
  private final ISecuritySnapshotManager m_securitySnapshotManager;
  private final ICRSecurityManager m_crSecurityManager;
  private final IDocumentFileCache m_documentFileCache;
  private final ICREngine m_crEngine;
  private final ISavePointManager m_savePointManager;

  // Manages all of our clone groups
  private final DocumentCloneGroupMap m_documentCloneGroupMap;

  // Processor info holder
  private final ProcessorInfo m_processorInfo;

  /**
   * CrystalReportProcessor constructor.
   */
  public CrystalReportProcessor(Locale i_serverLocale, String i_sCloneGroupIdentifier,
      IProvidedImplFactory i_providedImplFactory, ISecuritySnapshotManager i_securitySnapshotManager,
      ProcessorInfo i_processorInfo, ICRSecurityManager io_crSecurityManager,
      IDocumentFileCache io_documentFileCache, ICREngine io_crEngine, ISavePointManager io_savePointManager,
      DocumentCloneGroupMap io_documentCloneGroupMap) {
    // Do NOT do any throwing operations in this constructor. Throwing paths
    // should ONLY be in initialize().

    // Init our properties
    m_serverLocale = i_serverLocale;
    // The constructor only stores references, because throwing work belongs in initialize().
    // shutdown() relies on these fields being set even if initialize() was never called.
    m_sCloneGroupIdentifier = i_sCloneGroupIdentifier;
    m_providedImplFactory = i_providedImplFactory;
    m_securitySnapshotManager = i_securitySnapshotManager;
    m_processorInfo = i_processorInfo;
    m_crSecurityManager = io_crSecurityManager;
    m_documentFileCache = io_documentFileCache;
    m_crEngine = io_crEngine;
    m_savePointManager = io_savePointManager;
    m_documentCloneGroupMap = io_documentCloneGroupMap;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.torvevia.ras21.processingsubsystem.sdk.v4_0.IDocumentProcessor#initialize()
   */
  public void initialize() throws PSSException {
    if (LOGGER.isInfoEnabled()) {
      LOGGER.info("CrystalReportProcessor.initialize() entered");
    }

    // Register ourselves as present in the clone group map
    m_documentCloneGroupMap.addProcessorToCloneGroup(m_sCloneGroupIdentifier, m_reportProcessorState);

    if (LOGGER.isInfoEnabled()) {
      LOGGER.info("CrystalReportProcessor.initialize() returning");
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.torvevia.ras21.processingsubsystem.sdk.v4_0.IDocumentProcessor#processRequest(com.torvevia.ras21.processingsubsystem
   * .sdk.v4_0.provided.IInternalInfrastructureRequest, java.lang.String, byte[], java.lang.String,
   * com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IResultReceiver)
   */
  public void processRequest(IInternalInfrastructureRequest i_internalInfraRequest, String i_sProcessingRequestText,
      byte[] i_processingRequestData, String i_sMessageFromInterpret, IResultReceiver io_resultReceiver) {
    if (LOGGER.isInfoEnabled()) {
      LOGGER.info("CrystalReportProcessor.processRequest() entered");
    }

    // This method is the top level for a request, and as such will catch all exceptions and attempt to return a
    // valid error object for the caught exception

    // Get the locale for the request
    Locale productLocale = i_internalInfraRequest.getUserProductLocale();

    try {
      // First thing to do is construct the processing request wrapper
      IProcessingRequestWrapper procReqWrapper = new LegacyProcessingRequestWrapper(i_sProcessingRequestText,
          i_processingRequestData, i_sMessageFromInterpret);

      // Check if this is a state-changing or non-state-changing request
      if (procReqWrapper.hasNonStateChangingRequest(productLocale)
          && procReqWrapper.getNonStateChangingRequestType(productLocale) == RequestInterpretationHelper.CMD_REPORT_ADD) {
        // This is a ReportAdd request, so proxy the request off to a stateful Crystal report processor
        if (LOGGER.isInfoEnabled()) {
          LOGGER.info("processRequest: processing ReportAdd request");
        }

        StatefulCrystalReportProcessor statefulProc = new StatefulCrystalReportProcessor(m_serverLocale,
            m_sCloneGroupIdentifier, m_providedImplFactory, m_processorInfo, m_crSecurityManager, m_documentFileCache,
            m_crEngine);
        statefulProc.initialize();

        // Do the processing request
        statefulProc.processRequest(i_internalInfraRequest, i_sProcessingRequestText, i_processingRequestData,
            i_sMessageFromInterpret, io_resultReceiver);

        if (LOGGER.isInfoEnabled()) {
          LOGGER.info("processRequest: returning from ReportAdd request");
        }
        return;
      }

      if (procReqWrapper.hasNonStateChangingRequest(productLocale)
          && procReqWrapper.getNonStateChangingRequestType(productLocale) == RequestInterpretationHelper.CMD_UPDATE_REPORT_FILE) {
        // This is an UpdateReportFile request
        // Proxy the request off to a stateful Crystal report processor
        if (LOGGER.isInfoEnabled()) {
          LOGGER.info("processRequest: processing UpdateReportFile request");
        }

        StatefulCrystalReportProcessor statefulProc = new StatefulCrystalReportProcessor(m_serverLocale,
            m_sCloneGroupIdentifier, m_providedImplFactory, m_processorInfo, m_crSecurityManager, m_documentFileCache,
            m_crEngine);
        statefulProc.initialize();

        // Do the processing request
        statefulProc.processRequest(i_internalInfraRequest, i_sProcessingRequestText, i_processingRequestData,
            i_sMessageFromInterpret, io_resultReceiver);

        if (LOGGER.isInfoEnabled()) {
          LOGGER.info("processRequest: returning from UpdateReportFile request");
        }
        return;
      }

      // Write the request trace; ExtractPropertiesRequests get no request type
      if (RequestTraceHelper.isRequestTraceEnabled()) {
        String sReqTraceRequestType = i_internalInfraRequest.getIsExtractPropertiesRequest() ? null : procReqWrapper
            .getRequestTraceTypeString(productLocale);
        RequestTraceHelper.doRequestTraceIn(i_internalInfraRequest.getIsExtractPropertiesRequest(),
            sReqTraceRequestType, i_internalInfraRequest.getRequestTraceUser(), i_internalInfraRequest
                .getRequestTraceIdentifier());
      }

      // Proceed with processing of a full request
      processFullRequest(i_internalInfraRequest, procReqWrapper, io_resultReceiver);

    } catch (Throwable except) {
      if (LOGGER.isEnabledFor(Level.ERROR)) {
        LOGGER.error("processRequest: Caught top level exception", except);
      }

      PSSException pssException = null;
      if (except instanceof PSSException) {
        pssException = (PSSException) except;
      } else {
        pssException = new PSSException(PSSException.ErrorCode.FAILURE, ProcCRResourceBundle.getString("InternalError",
            productLocale), "RCIPROCCRJ0017",
            "We should never get this error unless something really bad happened");
      }

      if (RequestTraceHelper.isRequestTraceEnabled()) {
        RequestTraceHelper.doRequestTraceOut(i_internalInfraRequest.getIsExtractPropertiesRequest(), false, false,
            null, i_internalInfraRequest.getRequestTraceUser(), i_internalInfraRequest.getRequestTraceIdentifier(),
            pssException);
      }

      io_resultReceiver.setException(pssException, productLocale);
    }

    if (LOGGER.isInfoEnabled()) {
      LOGGER.info("CrystalReportProcessor.processRequest() returning");
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.torvevia.ras21.processingsubsystem.sdk.v4_0.IDocumentProcessor#shutdown()
   */
  public void shutdown() {
    if (LOGGER.isInfoEnabled()) {
      LOGGER.info("CrystalReportProcessor.shutdown() entered");
    }

    // Unregister ourselves as present in the clone group map
    try {
      // Removes this processor from the map before taking the sync, so the clone group stops
      // referring to its state while its resources are freed.
      m_documentCloneGroupMap.removeProcessorFromCloneGroup(m_sCloneGroupIdentifier, m_reportProcessorState);

      // Now free up any resources we have reserved
      m_reportProcessorState.beginSync(true);

      try {
        // Deallocate our ICRJob instance
        ICRJob oldCRJob = m_reportProcessorState.getReportJob();
        // The job field is cleared before close(), so the state never holds a job that has already
        // been closed, even if close() throws.
        m_reportProcessorState.setReportJob(null);
        if (null != oldCRJob) {
          oldCRJob.close();
        }

        // If we're holding on to a local document file, get rid of it
        DocumentFileInfo docFileInfo = m_reportProcessorState.getDocumentFileInfo();
        m_reportProcessorState.setDocumentFileInfo(null);

        // Only an existing document is released from the file cache. A new document was never
        // taken from it. A failed release is logged and shutdown continues.
        if (docFileInfo != null && !docFileInfo.bIsNewDocument) {
          try {
            m_documentFileCache.releaseFile(docFileInfo.sLocalFileKey, false, m_serverLocale);
          } catch (Throwable except) {
            if (LOGGER.isEnabledFor(Level.ERROR)) {
              LOGGER.error("shutdown: Could not release local document file: key="
                  + docFileInfo.sLocalFileKey, except);
            }
          }
        }
      } finally {
        // Now end the sync, ensuring that we reset the clone status in any case
        m_reportProcessorState.setJobIsReadyForClone(false);
        m_reportProcessorState.endSync();
      }

    } catch (Throwable except) {
      if (LOGGER.isEnabledFor(Level.WARN)) {
        LOGGER.warn("shutdown: Could not properly shut down document processor", except);
      }
    }

    if (LOGGER.isInfoEnabled()) {
      LOGGER.info("CrystalReportProcessor.shutdown() returning");
    }
  }

  /**
   * Processes a new or state-modifying request.
   */
  private void processFullRequest(IInternalInfrastructureRequest i_internalInfraRequest,
      IProcessingRequestWrapper i_processingRequestWrapper, IResultReceiver io_coreResultReceiver) throws PSSException {
    Locale productLocale = i_internalInfraRequest.getUserProductLocale();

    // The request state is created outside the try so that every error branch can pass it to
    // ProcessingResultHelper.
    RequestProcessingState requestProcessingState = new RequestProcessingState();
    try {
      // Do the top level processing actions; a RequestRequiresDataRefreshException
      // means a full refresh is required
      ProcessingActionHelper.doTopLevelProcessingActions(m_sCloneGroupIdentifier, i_internalInfraRequest,
          m_processorInfo, i_processingRequestWrapper, m_providedImplFactory, m_securitySnapshotManager,
          m_documentCloneGroupMap, m_crSecurityManager, m_documentFileCache, m_crEngine, m_reportProcessorState,
          requestProcessingState, io_coreResultReceiver);

    } catch (Throwable except) {
      // Check if we're handling an exception with a result object inside
      if (except instanceof CRResultObjectException) {
        if (LOGGER.isInfoEnabled()) {
          LOGGER.info("processFullRequest: Exception has result object inside, using that for the main result", except);
        }

        // Grab the exception as a CRResultObjectException
        CRResultObjectException resultObjectExcept = (CRResultObjectException) except;
        Object errorResultObject = resultObjectExcept.getResultObject();

        // Handle creating serialized forms for the error result object
        ProcessingResultHelper.processResult(errorResultObject, i_internalInfraRequest, i_processingRequestWrapper,
            m_providedImplFactory, m_reportProcessorState, requestProcessingState, io_coreResultReceiver);
      } else if (except instanceof RequestRequiresDataRefreshException) {
        // Report an incomplete result so that Core does the refresh
        if (LOGGER.isInfoEnabled()) {
          LOGGER.info("processFullRequest: Exception is a RequestRequiresDataRefreshException, so failing back to Core");
        }

        ProcessingResultHelper.processIncompleteResult(true, i_internalInfraRequest, i_processingRequestWrapper,
            m_providedImplFactory, requestProcessingState, io_coreResultReceiver);
      } else {
        if (LOGGER.isEnabledFor(Level.ERROR)) {
          LOGGER.error("processFullRequest: Encountered error while executing processing actions", except);
        }

        PSSException pssException = null;
        if (except instanceof PSSException) {
          pssException = (PSSException) except;
        } else {
          pssException = new PSSException(PSSException.ErrorCode.FAILURE, ProcCRResourceBundle.getString(
              "InternalError", productLocale), "RCIPROCCRJ0029", except.getMessage(), except);
        }

        ProcessingResultHelper.processExceptionResult(pssException, i_internalInfraRequest, i_processingRequestWrapper,
            m_providedImplFactory, m_reportProcessorState, requestProcessingState, io_coreResultReceiver);
      }
    }
  }
}
