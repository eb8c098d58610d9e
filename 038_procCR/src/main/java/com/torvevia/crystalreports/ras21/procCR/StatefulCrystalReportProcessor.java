/*
 * Handles one document session's requests for the processing subsystem, keeping a single engine
 * job and its run-time state between calls. processRequest answers an 'extract properties' request
 * with empty result data. Any other request is converted from its legacy form into a
 * ServerProcessingRequest and handed to processEROMRequest, and the result or error is converted
 * back to legacy text and bytes. processEROMRequest handles report add and update report file
 * requests on their own; every other request runs on the shared job in ProcessorState, which an
 * open-document request creates. Each reply is paired with fixed infrastructure properties and
 * delivered through the result receiver, and shutdown closes the job.
 */
package com.torvevia.crystalreports.ras21.procCR;

import com.torvevia.crystalreports.ras21.procCR.common.AuditInfo;
import com.torvevia.crystalreports.ras21.procCR.common.ProcCRResourceBundle;
import com.torvevia.crystalreports.ras21.procCR.infostore.QueryResultHelper;
import com.torvevia.crystalreports.ras21.procCR.interfaces.ICRSecurityManager;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IServerProcessingResult;
import com.torvevia.crystalreports.ras21.procCR.processing.DocumentFileInfo;
import com.torvevia.crystalreports.ras21.procCR.processing.DocumentInfoHelper;
import com.torvevia.crystalreports.ras21.procCR.processing.ReportAddRequestHelper;
import com.torvevia.crystalreports.ras21.procCR.processing.UpdateReportFile;
import com.torvevia.crystalreports.ras21.procCR.processing.engine.CRJobConfiguration;
import com.torvevia.crystalreports.ras21.procCR.processing.engine.ICREngine;
import com.torvevia.crystalreports.ras21.procCR.processing.engine.ICRJob;
import com.torvevia.crystalreports.ras21.procCR.requesthelper.LegacyRequestConversionHelper;
import com.torvevia.crystalreports.ras21.procCR.requesthelper.RequestInterpretationHelper;
import com.torvevia.crystalreports.ras21.procCR.requesthelper.legacy.CacheServerReqConversionHelper;
import com.torvevia.crystalreports.ras21.procCR.requests.RequestTraceHelper;
import com.torvevia.crystalreports.ras21.procCR.requests.ServerProcessingRequest;
import com.torvevia.crystalreports.ras21.procCR.requests.ServerProcessingResult;
import com.torvevia.crystalreports.ras21.procCR.stateinfo.InfoStoreRunTimeState;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.IDocumentProcessor;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.ByteArrayHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.StringHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IAuditEvents;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IDocumentFileCache;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IDocumentProperties;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInfoObjectPropertyBag;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInternalInfrastructureRequest;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInternalInfrastructureResult;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IProvidedImplFactory;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IResultReceiver;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IUserSpecificInformation;
import com.dranetor.proxy.remoteagent.RequestID;
import com.dranetor.sdk.occa.managedreports.ps.internal.CacheServerReq;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.reportsource.IReportStateInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The document processor implementation of the processing subsystem.
 */
class StatefulCrystalReportProcessor implements IDocumentProcessor {
    /**
     * Mutable state shared across requests: the job created by an open-document request and the
     * run-time state built from that request's query results. Both start null, are set together by
     * an open-document request and are cleared together in shutdown.
     */
    private static class ProcessorState {
        public ICRJob crJob = null;

        public InfoStoreRunTimeState infoStoreRunTimeState = null;
    }

    private static final Logger LOGGER = Logger
            .getLogger(StatefulCrystalReportProcessor.class.getName());

    /**
     * Logger looked up by the fixed name REQTRACE rather than by class name.
     */
    private static final Logger TRACELOGGER = Logger.getLogger("REQTRACE");

    /**
     * The reference is final, but processEROMRequest and shutdown reassign its fields, so state
     * carries over from one processRequest call to the next.
     */
    private final ProcessorState m_processorState = new ProcessorState();

    private final Locale m_serverLocale;

    private final String m_sCloneGroupIdentifier;

    private final IProvidedImplFactory m_providedImplFactory;

    private final ICRSecurityManager m_crSecurityManager;

    private final IDocumentFileCache m_documentFileCache;

    private final ICREngine m_crEngine;

    private final ProcessorInfo m_processorInfo;

    /**
     * Only stores its arguments; the security manager, file cache and engine are passed through to
     * processEROMRequest on each request.
     */
    public StatefulCrystalReportProcessor(Locale i_serverLocale,
            String i_sCloneGroupIdentifier,
            IProvidedImplFactory i_providedImplFactory,
            ProcessorInfo i_processorInfo,
            ICRSecurityManager io_crSecurityManager,
            IDocumentFileCache io_documentFileCache, ICREngine io_crEngine) {
        m_serverLocale = i_serverLocale;
        m_sCloneGroupIdentifier = i_sCloneGroupIdentifier;
        m_providedImplFactory = i_providedImplFactory;
        m_processorInfo = i_processorInfo;
        m_crSecurityManager = io_crSecurityManager;
        m_documentFileCache = io_documentFileCache;
        m_crEngine = io_crEngine;
    }

    /**
     * Nothing is prepared here because the job is created when an open-document request arrives.
     */
    public void initialize() {
        // Nothing to do
    }

    /**
     * Ends each call that gets past the null check with one call on io_resultReceiver: setResult
     * on success, or setException when something escapes the inner handling. Errors raised while
     * processing the request itself become legacy error results and still go through setResult.
     * Only failures in decoding, result building or the receiver call reach the outer catch.
     */
    public void processRequest(
            IInternalInfrastructureRequest i_internalInfraRequest,
            String i_sProcessingRequestText,
            byte[] i_processingRequestData,
            String i_sMessageFromInterpret,
            IResultReceiver io_resultReceiver) {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("StatefulCrystalReportProcessor.processRequest() entered");
        }

        // Checked before the try block because the outer catch reads both the request and its
        // locale.
        if (null == i_internalInfraRequest)
            throw new IllegalArgumentException();

        Locale productLocale = i_internalInfraRequest.getUserProductLocale();
        // Stays null for extract-properties requests and whenever request tracing is disabled, and
        // is passed on as is to the trace-out calls.
        String sReqTraceRequestType = null;

        try {
            // Defaults that are sent unchanged for extract-properties requests: empty texts,
            // zero-length arrays and no willingness to be closed.
            String sProcessingResultText = "";
            byte[] processingResultData = new byte[0];
            String sProcessingResultTextForFutureRequests = "";
            byte[] processingResultDataForFutureRequests = new byte[0];
            boolean bCloseDocumentProcessor = false;

            if (i_internalInfraRequest.getIsExtractPropertiesRequest()) {
                // This is a special request that does not contain any actual
                // processing request to be performed, so no result data is
                // produced for it.
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Request is an 'extract properties' request");
                }

                if (RequestTraceHelper.isRequestTraceEnabled()) {
                    // The first argument true marks an extract-properties request; the type string
                    // is still null at this point.
                    RequestTraceHelper.doRequestTraceIn(true,
                            sReqTraceRequestType,
                            i_internalInfraRequest.getRequestTraceUser(),
                            i_internalInfraRequest
                                    .getRequestTraceIdentifier());
                }
            }
            else {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Deserializing the processing request");
                }

                // Decodes the legacy request from the text and bytes. The cast below requires a
                // CacheServerReq; any other type throws ClassCastException, which the outer catch
                // reports through setException.
                Object legacyRequestObject = LegacyRequestConversionHelper
                        .getLegacyRequestObject(i_sProcessingRequestText,
                                i_processingRequestData);

                ServerProcessingRequest processingRequest = new ServerProcessingRequest();
                CacheServerReqConversionHelper.fromCacheServerReq(
                        (CacheServerReq) legacyRequestObject, productLocale,
                        processingRequest);

                if (LOGGER.isInfoEnabled()) {
                    LOGGER
                            .info("Successfully deserialized the processing request");
                }

                // The command id selects the branch in processEROMRequest and decides below
                // whether the processor may be closed.
                int eromRequestType = processingRequest.getCommandId();
                Object eromRequestObject = processingRequest
                        .getRealRequestObject();

                if (RequestTraceHelper.isRequestTraceEnabled()) {
                    // The trace type is 'EROM_' followed by the RequestID name of the command id.
                    sReqTraceRequestType = "EROM_"
                            + RequestID.from_int(eromRequestType).toString();
                    RequestTraceHelper.doRequestTraceIn(false,
                            sReqTraceRequestType,
                            i_internalInfraRequest.getRequestTraceUser(),
                            i_internalInfraRequest
                                    .getRequestTraceIdentifier());
                }

                // Filled either by the success conversion or by one of the two error conversions
                // below; their values are read after the try in every case.
                StringHolder tempResultTextHolder = new StringHolder();
                ByteArrayHolder tempResultDataHolder = new ByteArrayHolder();
                StringHolder tempResultTextForFutureRequestsHolder = new StringHolder();
                ByteArrayHolder tempResultDataForFutureRequestsHolder = new ByteArrayHolder();

                try {
                    Object resultObject = processEROMRequest(
                            i_internalInfraRequest, eromRequestType,
                            eromRequestObject, m_sCloneGroupIdentifier,
                            m_processorInfo, m_crSecurityManager,
                            m_documentFileCache, m_crEngine, m_processorState);

                    IServerProcessingResult processingResult = new ServerProcessingResult();
                    processingResult.setRealResultObject(resultObject);

                    String reportName = "";
                    String objectName = "";
                    boolean isInstance = false;

                    // Audit info is built with empty report and object names and the instance flag
                    // false.
                    AuditInfo auditInfo = new AuditInfo(m_providedImplFactory,
                            "", "", false, productLocale);

                    // An empty parameter list is passed to the conversion.
                    List<IParameterField> parameters = new ArrayList<IParameterField>();

                    int[] userRightsArray = i_internalInfraRequest
                            .getUserRightsArray();

                    // The run-time state comes from the shared processor state, so it is the one
                    // stored by the most recent open-document request.
                    LegacyRequestConversionHelper.toLegacyProcessingResult(
                            processingResult, legacyRequestObject, "",
                            m_processorState.infoStoreRunTimeState,
                            userRightsArray, parameters, productLocale,
                            auditInfo, tempResultTextHolder,
                            tempResultDataHolder,
                            tempResultTextForFutureRequestsHolder,
                            tempResultDataForFutureRequestsHolder);
                }
                catch (PSSException except) {
                    // Processing errors are turned into a legacy error result and delivered
                    // through setResult, not setException.
                    if (LOGGER.isEnabledFor(Level.ERROR)) {
                        LOGGER.error("Caught exception", except);
                    }

                    LegacyRequestConversionHelper.toErrorLegacyProcessingResult(
                            except, legacyRequestObject, tempResultTextHolder,
                            tempResultDataHolder,
                            tempResultTextForFutureRequestsHolder,
                            tempResultDataForFutureRequestsHolder);
                }
                catch (Throwable except) {
                    if (LOGGER.isEnabledFor(Level.ERROR)) {
                        LOGGER.error("Caught exception", except);
                    }

                    // Any other failure is wrapped as a FAILURE PSSException with the localized
                    // InternalError text and code RCIPROCCRJ0019, keeping the original as cause.
                    PSSException pssExcept = new PSSException(
                            PSSException.ErrorCode.FAILURE,
                            ProcCRResourceBundle.getString("InternalError",
                                    productLocale), "RCIPROCCRJ0019",
                            except.getMessage(), except);
                    LegacyRequestConversionHelper.toErrorLegacyProcessingResult(
                            pssExcept, legacyRequestObject, tempResultTextHolder,
                            tempResultDataHolder,
                            tempResultTextForFutureRequestsHolder,
                            tempResultDataForFutureRequestsHolder);
                }

                sProcessingResultText = tempResultTextHolder.get();
                processingResultData = tempResultDataHolder.get();
                sProcessingResultTextForFutureRequests = tempResultTextForFutureRequestsHolder
                        .get();
                processingResultDataForFutureRequests = tempResultDataForFutureRequestsHolder
                        .get();

                // True for close, report add and update report file requests, which tells the
                // infrastructure the processor may be closed. Example: a close request gives true.
                // A request type for which all three checks are false gives false, and the job is
                // kept for later requests.
                bCloseDocumentProcessor = RequestInterpretationHelper
                        .isCloseRequest(eromRequestType)
                        || RequestInterpretationHelper
                                .isReportAddRequest(eromRequestType)
                        || RequestInterpretationHelper
                                .isUpdateReportFileRequest(eromRequestType);
            }

            // Fill in the entire contents of the result of the provided
            // infrastructure object.
            IInternalInfrastructureResult infraRes = m_providedImplFactory
                    .newInternalInfrastructureResult();
            // Every property except the close flag is the same on each call.
            fillInInternalInfrastructureResult(m_providedImplFactory,
                    bCloseDocumentProcessor, productLocale, infraRes);

            // No extra message is sent from the document processor via
            // IResultReceiver.setResult().
            String sMsgFromProcessRequest = null;

            // On success the trace-out gets a null exception; the catch path passes the
            // PSSException instead.
            if (RequestTraceHelper.isRequestTraceEnabled()) {
                RequestTraceHelper.doRequestTraceOut(i_internalInfraRequest
                        .getIsExtractPropertiesRequest(), false, false,
                        sReqTraceRequestType, i_internalInfraRequest
                                .getRequestTraceUser(),
                        i_internalInfraRequest.getRequestTraceIdentifier(),
                        null);
            }

            // The result texts and bytes meant for future requests are delivered along with this
            // reply.
            io_resultReceiver.setResult(infraRes, sProcessingResultText,
                    processingResultData, sProcessingResultTextForFutureRequests,
                    processingResultDataForFutureRequests,
                    sMsgFromProcessRequest, productLocale);
        }
        catch (Throwable except) {
            if (LOGGER.isEnabledFor(Level.ERROR)) {
                LOGGER.error(
                        "Caught exception at PSS boundary (processRequest)",
                        except);
            }

            // A PSSException is passed on unchanged; anything else is wrapped with code
            // RCIPROCCRJ0020, which differs from the inner RCIPROCCRJ0019, so the two catch sites
            // can be told apart.
            PSSException pssException = null;
            if (except instanceof PSSException)
                pssException = (PSSException) except;
            else
                pssException = new PSSException(
                        PSSException.ErrorCode.FAILURE,
                        ProcCRResourceBundle.getString("InternalError",
                                productLocale), "RCIPROCCRJ0020", except
                                .getMessage(), except);

            if (RequestTraceHelper.isRequestTraceEnabled()) {
                RequestTraceHelper.doRequestTraceOut(i_internalInfraRequest
                        .getIsExtractPropertiesRequest(), false, false,
                        sReqTraceRequestType, i_internalInfraRequest
                                .getRequestTraceUser(),
                        i_internalInfraRequest.getRequestTraceIdentifier(),
                        pssException);
            }

            // The failure goes to the receiver instead of being thrown, so processRequest returns
            // normally after any error inside the try.
            io_resultReceiver.setException(pssException, productLocale);
        }

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("StatefulCrystalReportProcessor.processRequest() returning");
        }
    }

    /**
     * Closes the job and clears both state fields, so the next open-document request starts fresh.
     * A second call does nothing because crJob is then null.
     */
    public void shutdown() {
        if (null != m_processorState.crJob) {
            m_processorState.crJob.close();
            m_processorState.crJob = null;
            m_processorState.infoStoreRunTimeState = null;
        }
    }

    /**
     * Dispatches by command id. Report add and update report file requests use the processor's
     * temp folder and never touch the shared job; every other type runs on
     * io_processorState.crJob. The trace id is the request trace identifier as a decimal string,
     * e.g. 42 becomes "42".
     */
    private static Object processEROMRequest(
            IInternalInfrastructureRequest i_internalInfraRequest,
            int i_eromRequestType,
            Object i_eromRequestObject,
            String i_sCloneGroupIdentifier,
            ProcessorInfo i_processorInfo,
            ICRSecurityManager io_crSecurityManager,
            IDocumentFileCache io_documentFileCache,
            ICREngine io_crEngine,
            ProcessorState io_processorState)
            throws PSSException {
        Object resultObject = null;
        Locale productLocale = i_internalInfraRequest.getUserProductLocale();
        String serverReqTraceId = Long.toString(i_internalInfraRequest
                .getRequestTraceIdentifier());

        if (RequestInterpretationHelper.isReportAddRequest(i_eromRequestType)) {
            resultObject = ReportAddRequestHelper.processReportAddRequest(
                    productLocale, i_eromRequestObject,
                    i_processorInfo.getTempFolder());
        } else if (RequestInterpretationHelper.isUpdateReportFileRequest(i_eromRequestType)) {
            resultObject = UpdateReportFile.processUpdateReportFileRequest(
                    productLocale, i_internalInfraRequest, i_eromRequestObject,
                    serverReqTraceId, i_processorInfo.getTempFolder(),
                    i_processorInfo, io_crEngine);
        } else {

            // for open request, we must create the job
            if (i_internalInfraRequest.getRefreshStageOpenDocument()) {
                String sSessionId = i_internalInfraRequest
                        .getSerializedUserSession();

                // An open-document request replaces crJob and infoStoreRunTimeState; other
                // requests reuse them. An open-document request must therefore come first, or
                // crJob is still null when execute is called below.
                DocumentFileInfo documentFileInfo = DocumentInfoHelper
                        .getLatestDocumentVersion(i_internalInfraRequest,
                                io_documentFileCache);

                IUserSpecificInformation userSpecificInformation = i_internalInfraRequest
                        .getUserSpecificInformation();
                Locale preferredViewingLocale = QueryResultHelper
                        .getPreferredViewingLocale(userSpecificInformation,
                                productLocale);
                String sUserSession = i_internalInfraRequest
                        .getSerializedUserSession();

                // no print settings are passed to the job
                PropertyBag printSettings = null;
                // The job configuration combines the preferred viewing locale, the serialized user
                // session and the latest document file info.
                CRJobConfiguration crJobConfig = DocumentInfoHelper
                        .getJobConfiguration(preferredViewingLocale,
                                sUserSession, documentFileInfo, null, null,
                                printSettings);

                // Stored before the report state is set, so the new job is kept even if
                // setReportState throws.
                io_processorState.crJob = io_crEngine.createJob(crJobConfig,
                        i_processorInfo, serverReqTraceId, productLocale);

                IInfoObjectPropertyBag genericQueryResults = i_internalInfraRequest
                        .getGenericQueryResults();

                // Built from the request's generic query results. Its report state info is applied
                // to the new job and kept for later refresh requests.
                InfoStoreRunTimeState infoStoreRunTimeState = QueryResultHelper
                        .getInfoStoreRunTimeState(genericQueryResults,
                                userSpecificInformation, i_processorInfo,
                                productLocale);

                // if the engine job has been created, set any report state info
                io_processorState.crJob.setReportState(infoStoreRunTimeState
                        .getReportStateInfo(), false, serverReqTraceId,
                        productLocale);

                io_processorState.infoStoreRunTimeState = infoStoreRunTimeState;                
            }

            // Every request outside the two special types reaches this point, including the
            // open-document request just handled.
            resultObject = io_processorState.crJob.execute(i_eromRequestType,
                    i_eromRequestObject, serverReqTraceId, productLocale);

            // refresh requests need to recommit security
            if (RequestInterpretationHelper.isRefreshRequest(i_eromRequestType)) {
                // After a refresh, the report state stored at open time is applied to the job
                // again. This relies on infoStoreRunTimeState having been set by an earlier
                // open-document request.
                IReportStateInfo reportStateOverride = io_processorState.infoStoreRunTimeState
                        .getReportStateInfo();
                io_processorState.crJob.setReportState(reportStateOverride,
                        false, serverReqTraceId, productLocale);
            }
        }

        return resultObject;
    }

    /**
     * Writes fixed values into o_internalInfraResult, and only the close flag varies per call. The
     * document is marked user-specific, not shareable and not cached, with a refresh interval of 0
     * seconds. No stage, request or processor failure is reported, and no data or security refresh
     * is requested.
     */
    private void fillInInternalInfrastructureResult(
            IProvidedImplFactory i_providedImplFactory,
            boolean i_bCloseDocumentProcessor,
            Locale i_productLocale,
            IInternalInfrastructureResult o_internalInfraResult) {
        // The same string is used for all three stages, so the stage versions never differ between
        // calls.
        String sDummyVersion = "STATEFUL";
        // A fixed dummy value is used as the input version of every stage.
        o_internalInfraResult
                .setOpenDocumentStageInputVersion(sDummyVersion);
        o_internalInfraResult.setDataStageInputVersion(sDummyVersion);
        o_internalInfraResult.setAnalysisStageInputVersion(sDummyVersion);

        IDocumentProperties documentProps = i_providedImplFactory
                .newDocumentProperties();

        documentProps.setUseDocumentSharingSettings(true);
        documentProps.setAllowsSharing(false);
        documentProps.setRefreshIntervalInSeconds(0);

        documentProps.setRefreshAlwaysHitsDatabase(true);
        documentProps.setProvidesSavedData(false);
        documentProps.setCoreSecuritySufficient(true);
        documentProps.setSLSecurityAffectsSavedData(true);

        documentProps.setDocumentContentIsUserSpecific(true);

        o_internalInfraResult.setDocumentProperties(documentProps);
        o_internalInfraResult.setUserSpecificProperty(null);

        // The processor is willing to be closed only after close, report add
        // and update report file requests.
        o_internalInfraResult
                .setDocumentProcessorIsWillingToBeClosed(i_bCloseDocumentProcessor);

        o_internalInfraResult.setRequestRequiresDataRefresh(false);
        o_internalInfraResult.setRequestRequiresSecurityRefresh(false);

        o_internalInfraResult.setDocumentProcessorHasFailed(false);
        o_internalInfraResult.setNoNewClients(false);
        o_internalInfraResult.setRequestHasFailed(false);
        o_internalInfraResult.setOpenDocumentStageRefreshHasFailed(false);
        o_internalInfraResult.setDataStageRefreshHasFailed(false);
        o_internalInfraResult.setAnalysisStageRefreshHasFailed(false);

        o_internalInfraResult.setDoNotCache(true);
        o_internalInfraResult.setIsWorkingInBackground(false);

        o_internalInfraResult.setRequestStateCookie("");

        // A new audit events object from the factory is attached, and no events are added to it
        // here.
        IAuditEvents auditEvents = i_providedImplFactory.newAuditEvents();
        o_internalInfraResult.setAuditEvents(auditEvents);
    }

}
