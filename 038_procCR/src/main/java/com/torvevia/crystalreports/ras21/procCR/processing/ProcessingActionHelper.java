package com.torvevia.crystalreports.ras21.procCR.processing;

import com.torvevia.crystalreports.ras21.procCR.ProcessorInfo;
import com.torvevia.crystalreports.ras21.procCR.common.ProcCRResourceBundle;
import com.torvevia.crystalreports.ras21.procCR.common.RequestRequiresDataRefreshException;
import com.torvevia.crystalreports.ras21.procCR.infostore.QueryResultHelper;
import com.torvevia.crystalreports.ras21.procCR.interfaces.ICRSecurityManager;
import com.torvevia.crystalreports.ras21.procCR.interfaces.ICrystalReportRights;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IDesignTimeStateKey;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IOpenDocumentSettings;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IRunTimeStateKey;
import com.torvevia.crystalreports.ras21.procCR.interfaces.ISavePointKey;
import com.torvevia.crystalreports.ras21.procCR.interfaces.ISavePointManager;
import com.torvevia.crystalreports.ras21.procCR.processing.engine.CRJobConfiguration;
import com.torvevia.crystalreports.ras21.procCR.processing.engine.ICREngine;
import com.torvevia.crystalreports.ras21.procCR.processing.engine.ICRJob;
import com.torvevia.crystalreports.ras21.procCR.processing.engine.IProcResultReceiver;
import com.torvevia.crystalreports.ras21.procCR.processing.engine.ReportProperties;
import com.torvevia.crystalreports.ras21.procCR.processing.engine.UserSpecificReportProperties;
import com.torvevia.crystalreports.ras21.procCR.requesthelper.RequestFieldHelper;
import com.torvevia.crystalreports.ras21.procCR.requesthelper.RequestInterpretationHelper;
import com.torvevia.crystalreports.ras21.procCR.requesthelper.RequestPrintSettingsHelper;
import com.torvevia.crystalreports.ras21.procCR.requesthelper.StateHashKeyHelper;
import com.torvevia.crystalreports.ras21.procCR.requests.DesignTimeStateKey;
import com.torvevia.crystalreports.ras21.procCR.requests.IProcessingRequestWrapper;
import com.torvevia.crystalreports.ras21.procCR.requests.OpenDocumentSettings;
import com.torvevia.crystalreports.ras21.procCR.security.RightsCheckingHelper;
import com.torvevia.crystalreports.ras21.procCR.security.RightsCheckingInput;
import com.torvevia.crystalreports.ras21.procCR.security.RightsCheckingInputHelper;
import com.torvevia.crystalreports.ras21.procCR.stateinfo.DocumentSharingSettings;
import com.torvevia.crystalreports.ras21.procCR.stateinfo.MergedRunTimeState;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IDocumentFileCache;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IDocumentIdentifier;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInfoObjectPropertyBag;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInternalInfrastructureRequest;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IProvidedImplFactory;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IResultReceiver;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.ISecuritySnapshotManager;
import com.dranetor.proxy.remoteagent.ResultInfo;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.lib.PropertyBag;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public final class ProcessingActionHelper
{

    private static final Logger    LOGGER                             = Logger.getLogger(ProcessingActionHelper.class
                                                                              .getName());

    private static final String    PROP_FORCE_PROCESS_REQUEST_COMPLETELY
                                   = "FORCE_PROCESS_COMPLETELY";

    /**
     * Runs up to nine steps in a fixed order, each only when its flag in the computed top-level
     * actions is set. Rights are checked before any document or job work, and results are returned
     * only after the stages they depend on have been refreshed. Every step rethrows a PSSException
     * unchanged. Any other Throwable is wrapped in a PSSException carrying the localized
     * "InternalError" message and a code unique to that step, so a failure can be traced to the
     * step that raised it.
     */
    public static void doTopLevelProcessingActions(                 // NOPMD:excessiveparametercount
            String i_sCloneGroupIdentifier,
            IInternalInfrastructureRequest i_internalInfraRequest,
            ProcessorInfo i_processorInfo,
            IProcessingRequestWrapper i_processingRequestWrapper,
            IProvidedImplFactory i_providedImplFactory,
            ISecuritySnapshotManager i_securitySnapshotManager,
            DocumentCloneGroupMap io_documentCloneGroupMap,
            ICRSecurityManager io_crSecurityManager,
            IDocumentFileCache io_documentFileCache,
            ICREngine io_crEngine,
            ReportProcessorState io_reportProcessorState,
            RequestProcessingState io_requestProcessingState,
            IResultReceiver io_coreResultReceiver) throws PSSException     // NOPMD
    {

        Locale productLocale = i_internalInfraRequest.getUserProductLocale();

        // check for a special flag
        // if the flag is set, then DO process the request completely
        boolean bForceProcessRequestCompletely = false;
        // The cookie is compared against the constant so that a null cookie simply leaves the flag
        // false.
        String sRequestStateCookieIn = i_internalInfraRequest.getRequestStateCookie();
        if (PROP_FORCE_PROCESS_REQUEST_COMPLETELY.equals(sRequestStateCookieIn))
        {
            bForceProcessRequestCompletely = true;
        }

        RequestProcessingActions.TopLevelActions topLevelActions = ProcessingActionComputeHelper
                .computeTopLevelRequestProcessingActions(i_internalInfraRequest,
                        bForceProcessRequestCompletely, i_processingRequestWrapper);

        // 1. verify the user's rights for the main request
        if (topLevelActions.bCheckRightsForMainRequest)
        {
            try
            {
                if (LOGGER.isInfoEnabled())
                {
                    LOGGER.info("doTopLevelProcessingActions: Checking rights for main request");
                }
                doCheckRightsForMainRequest(i_internalInfraRequest, i_processingRequestWrapper,
                        io_reportProcessorState, io_crSecurityManager);
            }
            // Catching Throwable is being done to ensure that translated exception messages
            // are always delivered to the client regardless of the exception type. 
            // This is safe because the exception will be rethrown after its message is updated.
            catch (Throwable except)
            {
                if (LOGGER.isEnabledFor(Level.ERROR))
                {
                    LOGGER
                            .error(
                                    "doTopLevelProcessingActions: Caught exception while verifying user rights",
                                    except);
                }
                // special "pass-through" handling for PSSExceptions
                if (except instanceof PSSException)
                {
                    throw (PSSException) except;
                }
                // wrap Throwables with a PSS exception... use the generic message
                throw new PSSException(PSSException.ErrorCode.FAILURE, ProcCRResourceBundle
                        .getString("InternalError", productLocale), "RCIPROCCRJ0024", except
                        .getMessage(), except);
            }
        }

        // 2. make sure we have the latest open document stage
        if (topLevelActions.bRefreshOpenDocumentStage)
        {
            try
            {
                if (LOGGER.isInfoEnabled())
                {
                    LOGGER.info("doTopLevelProcessingActions: Refreshing open document stage");
                }
                doRefreshOpenDocumentStage(i_sCloneGroupIdentifier, i_internalInfraRequest,
                        i_processorInfo, i_processingRequestWrapper, i_securitySnapshotManager,
                        io_documentCloneGroupMap, io_crSecurityManager, io_documentFileCache,
                        io_crEngine, io_reportProcessorState, io_requestProcessingState);
            }
            // Catching Throwable is being done to ensure that translated exception messages
            // are always delivered to the client regardless of the exception type. 
            // This is safe because the exception will be rethrown after its message is updated.
            catch (Throwable except)
            {
                if (LOGGER.isEnabledFor(Level.ERROR))
                {
                    LOGGER
                            .error(
                                    "doTopLevelProcessingActions: Caught exception while refreshing open document stage",
                                    except);
                }
                // special "pass-through" handling for PSSExceptions
                if (except instanceof PSSException)
                {
                    throw (PSSException) except;
                }
                // wrap Throwables with a PSS exception... use the generic message
                throw new PSSException(PSSException.ErrorCode.FAILURE, ProcCRResourceBundle
                        .getString("InternalError", productLocale), "RCIPROCCRJ0025", except
                        .getMessage(), except);
            }
        }

        // 3. gather information about the *latest version* of the document
        if (topLevelActions.bGatherLatestDocumentInfo)
        {
            try
            {
                if (LOGGER.isInfoEnabled())
                {
                    LOGGER.info("doTopLevelProcessingActions: Gathering latest document info");
                }
                doGatherLatestDocumentInfo(i_internalInfraRequest, i_processorInfo,
                        io_documentFileCache, io_crEngine, io_reportProcessorState,
                        io_requestProcessingState);
            }
            // Catching Throwable is being done to ensure that translated exception messages
            // are always delivered to the client regardless of the exception type. 
            // This is safe because the exception will be rethrown after its message is updated.
            catch (Throwable except)
            {
                if (LOGGER.isEnabledFor(Level.ERROR))
                {
                    LOGGER
                            .error(
                                    "doTopLevelProcessingActions: Caught exception while gathering latest document info",
                                    except);
                }
                // special "pass-through" handling for PSSExceptions
                if (except instanceof PSSException)
                {
                    throw (PSSException) except;
                }
                // wrap Throwables with a PSS exception... use the generic message
                throw new PSSException(PSSException.ErrorCode.FAILURE, ProcCRResourceBundle
                        .getString("InternalError", productLocale), "RCIPROCCRJ0052", except
                        .getMessage(), except);
            }
        }

        // 4. gather information about the *currently loaded version* of the document
        if (topLevelActions.bGatherCurrentDocumentInfo)
        {
            try
            {
                if (LOGGER.isInfoEnabled())
                {
                    LOGGER.info("doTopLevelProcessingActions: Gathering current document info");
                }
                doGatherCurrentDocumentInfo(i_internalInfraRequest, io_reportProcessorState,
                        io_requestProcessingState);
            }
            // Catching Throwable is being done to ensure that translated exception messages
            // are always delivered to the client regardless of the exception type. 
            // This is safe because the exception will be rethrown after its message is updated.
            catch (Throwable except)
            {
                if (LOGGER.isEnabledFor(Level.ERROR))
                {
                    LOGGER
                            .error(
                                    "doTopLevelProcessingActions: Caught exception while gathering current document info",
                                    except);
                }
                // special "pass-through" handling for PSSExceptions
                if (except instanceof PSSException)
                {
                    throw (PSSException) except;
                }
                // wrap Throwables with a PSS exception... use the generic message
                throw new PSSException(PSSException.ErrorCode.FAILURE, ProcCRResourceBundle
                        .getString("InternalError", productLocale), "RCIPROCCRJ0053", except
                        .getMessage(), except);
            }
        }

        // 5. refresh the data and analysis stages as needed
        if (topLevelActions.bRefreshDataAnalysisStages)
        {
            try
            {
                if (LOGGER.isInfoEnabled())
                {
                    LOGGER.info("doTopLevelProcessingActions: Refreshing data and analysis stages");
                }
                doRefreshDataAnalysisStages(i_internalInfraRequest, i_processorInfo,
                        i_processingRequestWrapper, io_crSecurityManager, io_crEngine,
                        io_reportProcessorState, io_requestProcessingState);
            }
            catch (Throwable except) // NOPMD
            {
                // A RequestRequiresDataRefreshException is an expected outcome and is logged at
                // info rather than error. It is still rethrown or wrapped below like any other
                // failure.
                if (except instanceof RequestRequiresDataRefreshException)
                {
                    if (LOGGER.isInfoEnabled())
                    {
                        LOGGER.info("doTopLevelProcessingActions: Caught RequestRequiresDataRefreshException");
                    }
                }
                // Catching Throwable is being done to ensure that translated exception messages
                // are always delivered to the client regardless of the exception type. 
                // This is safe because the exception will be rethrown after its message is updated.
                else if (LOGGER.isEnabledFor(Level.ERROR))
                {
                    LOGGER
                            .error(
                                    "doTopLevelProcessingActions: Caught exception while configuring report processor state",
                                    except);
                }
                // special "pass-through" handling for PSSExceptions
                if (except instanceof PSSException)
                {
                    throw (PSSException) except;
                }
                // wrap Throwables with a PSS exception... use the generic message
                throw new PSSException(PSSException.ErrorCode.FAILURE, ProcCRResourceBundle
                        .getString("InternalError", productLocale), "RCIPROCCRJ0062", except
                        .getMessage(), except);
            }
        }

        // 6. start (or restart) speculative processing
        if (topLevelActions.bStartSpeculativeProcessing)
        {
            try
            {
                if (LOGGER.isInfoEnabled())
                {
                    LOGGER
                            .info("doTopLevelProcessingActions: Starting (or restarting) speculative processing");
                }
                doStartSpeculativeProcessing(i_internalInfraRequest, io_reportProcessorState);
            }
            // Catching Throwable is being done to ensure that translated exception messages
            // are always delivered to the client regardless of the exception type. 
            // This is safe because the exception will be rethrown after its message is updated.
            catch (Throwable except)
            {
                if (LOGGER.isEnabledFor(Level.ERROR))
                {
                    LOGGER
                            .error(
                                    "doTopLevelProcessingActions: Caught exception while starting speculative processing",
                                    except);
                }
                // special "pass-through" handling for PSSExceptions
                if (except instanceof PSSException)
                {
                    throw (PSSException) except;
                }
                // wrap Throwables with a PSS exception... use the generic message
                throw new PSSException(PSSException.ErrorCode.FAILURE, ProcCRResourceBundle
                        .getString("InternalError", productLocale), "RCIPROCCRJ0049", except
                        .getMessage(), except);
            }
        }

        // 7. return an incomplete response, if appropriate
        if (topLevelActions.bReturnIncompleteResult)
        {
            try
            {
                if (LOGGER.isInfoEnabled())
                {
                    LOGGER.info("doTopLevelProcessingActions: Returning incomplete result");
                }
                doReturnIncompleteResult(i_internalInfraRequest, i_processingRequestWrapper,
                        i_providedImplFactory, io_reportProcessorState, io_requestProcessingState,
                        io_coreResultReceiver);
            }
            // Catching Throwable is being done to ensure that translated exception messages
            // are always delivered to the client regardless of the exception type. 
            // This is safe because the exception will be rethrown after its message is updated.
            catch (Throwable except)
            {
                if (LOGGER.isEnabledFor(Level.ERROR))
                {
                    LOGGER
                            .error(
                                    "doTopLevelProcessingActions: Caught exception while returning incomplete result",
                                    except);
                }
                // special "pass-through" handling for PSSExceptions
                if (except instanceof PSSException)
                {
                    throw (PSSException) except;
                }
                // wrap Throwables with a PSS exception... use the generic message
                throw new PSSException(PSSException.ErrorCode.FAILURE, ProcCRResourceBundle
                        .getString("InternalError", productLocale), "RCIPROCCRJ0026", except
                        .getMessage(), except);
            }
        }

        // 8. return a state change response, if appropriate
        if (topLevelActions.bReturnStateChangeResult)
        {
            try
            {
                if (LOGGER.isInfoEnabled())
                {
                    LOGGER.info("doTopLevelProcessingActions: Returning state change result");
                }
                doReturnStateChangeResult(i_internalInfraRequest, i_processingRequestWrapper,
                        i_providedImplFactory, io_reportProcessorState, io_requestProcessingState,
                        io_coreResultReceiver);
            }
            // Catching Throwable is being done to ensure that translated exception messages
            // are always delivered to the client regardless of the exception type. 
            // This is safe because the exception will be rethrown after its message is updated.
            catch (Throwable except)
            {
                if (LOGGER.isEnabledFor(Level.ERROR))
                {
                    LOGGER
                            .error(
                                    "doTopLevelProcessingActions: Caught exception while returning state change result",
                                    except);
                }
                // special "pass-through" handling for PSSExceptions
                if (except instanceof PSSException)
                {
                    throw (PSSException) except;
                }
                // wrap Throwables with a PSS exception... use the generic message
                throw new PSSException(PSSException.ErrorCode.FAILURE, ProcCRResourceBundle
                        .getString("InternalError", productLocale), "RCIPROCCRJ0027", except
                        .getMessage(), except);
            }
        }

        // 9. process the non-state-changing request, if appropriate
        if (topLevelActions.bProcessNonStateChangingRequest)
        {
            try
            {
                if (LOGGER.isInfoEnabled())
                {
                    LOGGER.info("doTopLevelProcessingActions: Processing non state changing request");
                }
                doProcessNonStateChangingRequest(i_internalInfraRequest, i_processingRequestWrapper,
                        i_providedImplFactory, io_requestProcessingState, io_reportProcessorState,
                        io_coreResultReceiver);
            }
            // Catching Throwable is being done to ensure that translated exception messages
            // are always delivered to the client regardless of the exception type. 
            // This is safe because the exception will be rethrown after its message is updated.
            catch (Throwable except)
            {
                if (LOGGER.isEnabledFor(Level.ERROR))
                {
                    LOGGER
                            .error(
                                    "doTopLevelProcessingActions: Caught exception while processing non-state-changing request",
                                    except);
                }
                // special "pass-through" handling for PSSExceptions
                if (except instanceof PSSException)
                {
                    throw (PSSException) except;
                }
                // wrap Throwables with a PSS exception... use the generic message
                throw new PSSException(PSSException.ErrorCode.FAILURE, ProcCRResourceBundle
                        .getString("InternalError", productLocale), "RCIPROCCRJ0028", except
                        .getMessage(), except);
            }
        }

    }

    private static void doCheckRightsForMainRequest(IInternalInfrastructureRequest i_internalInfraRequest,
            IProcessingRequestWrapper i_processingRequestWrapper,
            ReportProcessorState i_reportProcessorState,
            ICRSecurityManager io_crSecurityManager) throws PSSException         // NOPMD
    {
        Locale productLocale = i_internalInfraRequest.getUserProductLocale();

        // determine the EROMRequest type - do not apply EROM filter!
        int eromRequestType = -1;
        Object eromRequestObject = null;
        if (i_processingRequestWrapper.hasNonStateChangingRequest(productLocale))
        {
            eromRequestType = i_processingRequestWrapper.getNonStateChangingRequestType(productLocale);
            eromRequestObject = i_processingRequestWrapper.getNonStateChangingRequestObject(productLocale);
        }
        else if (i_processingRequestWrapper.getIsRefreshRequest(productLocale))
        {
            // refresh report request type
            eromRequestType = RequestInterpretationHelper.CMD_REFRESH;
        }
        else if (i_processingRequestWrapper.getIsNewInstanceRequest(productLocale))
        {
            // new instance request type
            eromRequestType = 128;
        }

        // determine whether or not there is saved data
        IInfoObjectPropertyBag genericQueryResults = i_internalInfraRequest.getGenericQueryResults();
        boolean bHasSavedData = QueryResultHelper.getHasSavedDataApproximation(genericQueryResults,
                productLocale);

        // determine whether or not the job has discarded data
        boolean bJobHasDiscardedData = i_reportProcessorState.getHasDiscardedData();

        // create a rights checking input object to represent this request
        RightsCheckingInput rightsCheckingInput = RightsCheckingInputHelper
                .computeRightsCheckingInput(i_internalInfraRequest, eromRequestType,
                        eromRequestObject, null, null, bHasSavedData, bJobHasDiscardedData);

        // get the rights as reported by the security manager
        IDocumentIdentifier documentId = i_internalInfraRequest.getDocumentIdentifier();
        ICrystalReportRights rights;
        // Managed documents are checked against the user's rights array from the request.
        // Unmanaged documents get rights from the security manager alone.
        if (RequestFieldHelper.isManagedDocument(documentId))
        {
            int[] arrUserRights = i_internalInfraRequest.getUserRightsArray();
            rights = io_crSecurityManager.getRightsForManagedDocument(arrUserRights, productLocale);
        }
        else
        {
            rights = io_crSecurityManager.getRightsForUnmanagedDocument(productLocale);
        }

        // verify the rights
        RightsCheckingHelper.verifyRights(rightsCheckingInput, rights, productLocale);

    }

    public static void doRefreshOpenDocumentStage(                  // NOPMD 
            String i_sCloneGroupIdentifier,
            IInternalInfrastructureRequest i_internalInfraRequest,
            ProcessorInfo i_processorInfo,
            IProcessingRequestWrapper i_processingRequestWrapper,
            ISecuritySnapshotManager i_securitySnapshotManager,
            DocumentCloneGroupMap i_documentCloneGroupMap,
            ICRSecurityManager io_crSecurityManager,
            IDocumentFileCache io_documentFileCache,
            ICREngine io_crEngine,
            ReportProcessorState io_reportProcessorState,
            RequestProcessingState io_requestProcessingState) throws PSSException
    {

        // start a sync session
        io_reportProcessorState.beginSync(true);
        try
        {
            OpenDocumentRefreshActionHelper.doOpenDocumentRefreshActions(
                    i_sCloneGroupIdentifier, i_internalInfraRequest, i_processingRequestWrapper,
                    i_processorInfo, i_securitySnapshotManager, i_documentCloneGroupMap,
                    io_crSecurityManager, io_documentFileCache, io_crEngine, io_reportProcessorState);

            // set the document timestamp for sharing
            DocumentFileInfo documentFileInfo = io_reportProcessorState.getDocumentFileInfo();
            Date documentTimestamp = getDocumentTimestampForSharing(i_internalInfraRequest,
                    documentFileInfo);
            io_reportProcessorState.setDocumentTimestampForSharing(documentTimestamp);

            // set the document sharing settings
            DocumentSharingSettings docSharingSettings = DocumentInfoHelper
                    .getDocumentSharingSettings(i_internalInfraRequest);
            io_reportProcessorState.setDocumentSharingSettings(docSharingSettings);

            // Completion is recorded only when the request itself asked for an open document
            // refresh. The step may also run without that request flag.
            if (i_internalInfraRequest.getRefreshStageOpenDocument())
            {
                if (LOGGER.isInfoEnabled())
                {
                    LOGGER
                            .info("doRefreshOpenDocumentStage: Open document stage refresh work is complete");
                }
                io_requestProcessingState.setCompletedOpenDocumentStageRefresh();
            }
        }
        finally
        {
            // ensure that the job has been marked as not being ready for cloning
            io_reportProcessorState.setJobIsReadyForClone(false);

            // release the sync session
            io_reportProcessorState.endSync();
        }

    }

    public static void doRefreshDataAnalysisStages(IInternalInfrastructureRequest i_internalInfraRequest, // NOPMD
            ProcessorInfo i_processorInfo,
            IProcessingRequestWrapper i_processingRequestWrapper,
            ICRSecurityManager io_crSecurityManager,
            ICREngine io_crEngine,
            ReportProcessorState io_reportProcessorState,
            RequestProcessingState io_requestProcessingState) throws PSSException
    {

        // start a sync session
        boolean bSuccess = false;
        // Opens an exclusive sync session; every exit passes through the finally block, which sets
        // the clone readiness and ends the session.
        io_reportProcessorState.beginSync(true);
        try
        {
            DataAnalysisRefreshActionHelper.doDataAnalysisRefreshActions(
                    i_internalInfraRequest, i_processorInfo, i_processingRequestWrapper,
                    io_crSecurityManager, io_crEngine, io_reportProcessorState);

            if (i_internalInfraRequest.getRefreshStageData())
            {
                if (LOGGER.isInfoEnabled())
                {
                    LOGGER.info("doRefreshDataAnalysisStages: Data stage refresh work is complete");
                }
                io_requestProcessingState.setCompletedDataStageRefresh();
            }

            if (i_internalInfraRequest.getRefreshStageAnalysis())
            {
                if (LOGGER.isInfoEnabled())
                {
                    LOGGER
                            .info("doRefreshDataAnalysisStages: Analysis stage refresh work is complete");
                }
                io_requestProcessingState.setCompletedAnalysisStageRefresh();
            }

            // get the current parameter values
            if (io_reportProcessorState != null)
            {
                List<IParameterField> paramValues = doGetCurrentParameterValues(i_internalInfraRequest,
                        io_reportProcessorState);
                io_reportProcessorState.setCurrentParameterValues(paramValues);
            }

            // determine whether or not the job is an instance
            IInfoObjectPropertyBag genericQueryResults = i_internalInfraRequest.getGenericQueryResults();
            Locale productLocale = i_internalInfraRequest.getUserProductLocale();
            boolean bIsInstance = QueryResultHelper.getIsInstance(genericQueryResults,
                    productLocale);
            io_reportProcessorState.setIsInstance(bIsInstance);

            // we succeeded
            bSuccess = true;

        }
        finally
        {

            // ensure that the job's "ready for clone" status is set
            boolean bReadyForClone = bSuccess || !i_internalInfraRequest.getRefreshStageData();
            io_reportProcessorState.setJobIsReadyForClone(bReadyForClone);

            // release the sync session
            io_reportProcessorState.endSync();
        }

    }

    @SuppressWarnings("unused")
    private static void doReleasePreviousSavePoint(IInternalInfrastructureRequest i_internalInfraRequest,
            ISavePointKey i_previousSavePointKey,
            ISavePointManager io_savePointManager) throws PSSException       // NOPMD
    {
        i_internalInfraRequest.getUserProductLocale();
        // Rejects a null key with IllegalArgumentException after logging it at error level.
        if (null == i_previousSavePointKey)
        {
            String sMessage = "i_previousSavePointKey is null";
            if (LOGGER.isEnabledFor(Level.ERROR))
            {
                LOGGER.error(sMessage);
            }
            throw new IllegalArgumentException("i_previousSavePointKey is null");
        }
        i_previousSavePointKey.getDocumentFileKey();
        i_previousSavePointKey.getResultFileKey();
    }

    private static List<IParameterField> doGetCurrentParameterValues(IInternalInfrastructureRequest i_internalInfraRequest, // NOPMD
            ReportProcessorState i_reportProcessorState) throws PSSException
    {
        Locale productLocale = i_internalInfraRequest.getUserProductLocale();

        // Returns null when there is no job, so callers must accept a null parameter list.
        ICRJob crJob = i_reportProcessorState.getReportJob();
        if (crJob == null)
        {
            // this really should not happen, but we should issue a message
            if (LOGGER.isInfoEnabled())
            {
                String sMessage = "ProcessingActionHelper.doGetCurrentParameterValues failed to retrieve crJob.";
                LOGGER.info(sMessage);
            }
            return null;
        }

        String serverReqTraceId = "GETCURRENTPARAMVALUES";
        return crJob.getCurrentParameterValues(serverReqTraceId, productLocale);
    }

    private static void doStartSpeculativeProcessing(IInternalInfrastructureRequest i_internalInfraRequest,
            ReportProcessorState i_reportProcessorState) throws PSSException
    {
        Locale productLocale = i_internalInfraRequest.getUserProductLocale();
        // Assumes a report job is already loaded; a null job fails here and is wrapped by the
        // caller.
        ICRJob crJob = i_reportProcessorState.getReportJob();
        String serverReqTraceId = "SPECULATIVE";
        crJob.startSpeculativeProcessing(serverReqTraceId, productLocale);
    }

    private static void doGatherLatestDocumentInfo(IInternalInfrastructureRequest i_internalInfraRequest, // NOPMD
            ProcessorInfo i_processorInfo,
            IDocumentFileCache io_documentFileCache,
            ICREngine io_crEngine,
            ReportProcessorState io_reportProcessorState,
            RequestProcessingState io_requestProcessingState) throws PSSException
    {
        // initialize miscellaneous variables
        Locale productLocale = i_internalInfraRequest.getUserProductLocale();

        // initialize all the info variables to null
        Date documentTimestamp = null;
        String sReportRealName = null;
        String sSourceFilePath = null;
        DocumentSharingSettings docSharingSettings = null;
        ReportProperties reportProperties = null;
        UserSpecificReportProperties userSpecificProperties = null;

        // get information about the latest document version
        DocumentFileInfo latestDocFileInfo = DocumentInfoHelper.getLatestDocumentVersion(
                i_internalInfraRequest, io_documentFileCache);

        try
        {

            // first try to get the needed info from the report processor state
            boolean bHasInfo = false;
            // A read-only sync session (false) is enough here, because the processor state is only
            // read.
            io_reportProcessorState.beginSync(false);
            try
            {
                DocumentFileInfo currentDocFileInfo = io_reportProcessorState.getDocumentFileInfo();
                // The cached state is reused only when a document is already loaded and its file
                // timestamp matches the latest version's. Otherwise the information must come from
                // a temporary engine job.
                if (currentDocFileInfo != null
                        && latestDocFileInfo.fileTimestamp.equals(currentDocFileInfo.fileTimestamp))
                {
                    documentTimestamp = io_reportProcessorState.getDocumentTimestampForSharing();
                    sSourceFilePath = currentDocFileInfo.sSourceFilePath;
                    sReportRealName = currentDocFileInfo.sReportRealName;
                    docSharingSettings = io_reportProcessorState.getDocumentSharingSettings();
                    reportProperties = io_reportProcessorState.getBaseReportProperties();
                    bHasInfo = true;
                }
            }
            finally
            {
                io_reportProcessorState.endSync();
            }

            // if we didn't have the info in the processor state already, then
            // we have to get it from the CR engine
            if (!bHasInfo)
            {

                // get additional information needed for CR engine calls
                Locale preferredViewingLocale = QueryResultHelper.getPreferredViewingLocale(
                        i_internalInfraRequest.getUserSpecificInformation(), productLocale);
                String sUserSession = i_internalInfraRequest.getSerializedUserSession();
                PropertyBag printSettings = RequestPrintSettingsHelper
                        .getPrintSettingsBag(i_internalInfraRequest);
                IOpenDocumentSettings openDocumentSettings = new OpenDocumentSettings();

                // create a job configuration object without a save point key
                CRJobConfiguration crJobConfig = DocumentInfoHelper.getJobConfiguration(
                        preferredViewingLocale, sUserSession, latestDocFileInfo, null, // no save point key
                        openDocumentSettings, printSettings);

                // create the CR job
                String serverReqTraceId = Long.toString(i_internalInfraRequest
                        .getRequestTraceIdentifier());
                ICRJob crJob = io_crEngine.createJob(crJobConfig, i_processorInfo,
                        serverReqTraceId, productLocale);
                try
                {
                    // get the document timestamp (it varies for managed or unmanaged)
                    documentTimestamp = getDocumentTimestampForSharing(i_internalInfraRequest,
                            latestDocFileInfo);

                    // get the report real name
                    sReportRealName = latestDocFileInfo.sReportRealName;
                    sSourceFilePath = latestDocFileInfo.sSourceFilePath;

                    // get the document sharing settings (just get the fresh document settings now)
                    docSharingSettings = DocumentInfoHelper
                            .getDocumentSharingSettings(i_internalInfraRequest);

                    // get the report properties from the CR engine
                    reportProperties = crJob.getReportProperties(serverReqTraceId, productLocale);

                    // user specific properties are not fetched here
                }
                finally
                {
                    // The temporary job is always closed, even if reading properties fails, so it
                    // is not leaked.
                    crJob.close();
                }
            }

        }
        finally
        {
            // The latest version was obtained through the file cache and is released here on every
            // path. A new document is skipped; the shown code never asks the cache to release it.
            if (!latestDocFileInfo.bIsNewDocument)
            {
                io_documentFileCache.releaseFile(latestDocFileInfo.sLocalFileKey, false,
                        productLocale);
            }
        }

        // create a "base report info" object to hold all this information
        RequestProcessingState.BaseReportInfo baseReportInfo = new RequestProcessingState.BaseReportInfo(
                documentTimestamp, sSourceFilePath,
                sReportRealName, docSharingSettings, reportProperties, userSpecificProperties);

        // store the info in the request processing state
        io_requestProcessingState.setLatestBaseReportInfo(baseReportInfo);

    }

    private static void doGatherCurrentDocumentInfo(IInternalInfrastructureRequest i_internalInfraRequest, // NOPMD
            ReportProcessorState io_reportProcessorState,
            RequestProcessingState io_requestProcessingState) throws PSSException
    {
        Date documentTimestamp = null;
        DocumentSharingSettings docSharingSettings = null;

        // start a read sync session while reading the processor state
        io_reportProcessorState.beginSync(false);
        try
        {

            // get the current document file info and timestamp
            DocumentFileInfo documentFileInfo = io_reportProcessorState.getDocumentFileInfo();
            documentTimestamp = io_reportProcessorState.getDocumentTimestampForSharing();

            // get the (possibly cached) document sharing settings
            docSharingSettings = io_reportProcessorState.getDocumentSharingSettings();

            // get the report properties
            ReportProperties reportProperties = io_reportProcessorState
                    .getBaseReportProperties();

            // do not get user specific properties
            UserSpecificReportProperties userSpecificProperties = null;

            // create a "base report info" object to hold all this information
            RequestProcessingState.BaseReportInfo baseReportInfo = new RequestProcessingState.BaseReportInfo(
                    documentTimestamp, documentFileInfo.sSourceFilePath,
                    documentFileInfo.sReportRealName, docSharingSettings,
                    reportProperties, userSpecificProperties);

            // store the info in the request processing state
            io_requestProcessingState.setCurrentBaseReportInfo(baseReportInfo);
        }
        finally
        {
            io_reportProcessorState.endSync();
        }
    }

    private static void doReturnIncompleteResult(IInternalInfrastructureRequest i_internalInfraRequest,
            IProcessingRequestWrapper i_processingRequestWrapper,
            IProvidedImplFactory i_providedImplFactory,
            ReportProcessorState i_reportProcessorState,
            RequestProcessingState i_requestProcessingState,
            IResultReceiver io_coreResultReceiver) throws PSSException
    {
        // Always reports that full processing is not complete, because this response is returned
        // before the request has been fully processed.
        boolean bFullRequestProcessingComplete = false;
        ProcessingResultHelper.processIncompleteResult(bFullRequestProcessingComplete,
                i_internalInfraRequest, i_processingRequestWrapper, i_providedImplFactory,
                i_requestProcessingState, io_coreResultReceiver);

    }

    private static void doReturnStateChangeResult(IInternalInfrastructureRequest i_internalInfraRequest,
            IProcessingRequestWrapper i_processingRequestWrapper,
            IProvidedImplFactory i_providedImplFactory,
            ReportProcessorState i_reportProcessorState,
            RequestProcessingState i_requestProcessingState,
            IResultReceiver io_coreResultReceiver) throws PSSException
    {
        Locale productLocale = i_internalInfraRequest.getUserProductLocale();

        // get the saved result
        // (create a new result object if no request is present)
        Object resultObject = null;
        if (i_processingRequestWrapper.hasStateChangingRequest(productLocale))
        {
            resultObject = i_reportProcessorState.getSavedResultObject(); 
        }
        else
        {
            resultObject = new ResultInfo();
        }

        // process the result
        ProcessingResultHelper.processResult(resultObject, i_internalInfraRequest,
                i_processingRequestWrapper, i_providedImplFactory, i_reportProcessorState,
                i_requestProcessingState, io_coreResultReceiver);
    }

    private static void doProcessNonStateChangingRequest(IInternalInfrastructureRequest i_internalInfraRequest,
            IProcessingRequestWrapper i_processingRequestWrapper,
            IProvidedImplFactory i_providedImplFactory,
            RequestProcessingState i_requestProcessingState,
            ReportProcessorState io_reportProcessorState,
            IResultReceiver io_coreResultReceiver) throws PSSException

    {
        Locale productLocale = i_internalInfraRequest.getUserProductLocale();

        // get the EROM request type and object
        int eromRequestType = i_processingRequestWrapper
                .getNonStateChangingRequestType(productLocale);
        Object eromRequestObject = i_processingRequestWrapper
                .getNonStateChangingRequestObject(productLocale);

        // get the CR job
        ICRJob crJob = io_reportProcessorState.getReportJob();

        // processor result handler (callback)
        String serverReqTraceId = Long.toString(i_internalInfraRequest.getRequestTraceIdentifier());
        // The receiver gets the processor state so it can end the read sync begun below once the
        // result arrives.
        IProcResultReceiver procResultReceiver = new ProcResultReceiver(i_internalInfraRequest,
                i_processingRequestWrapper, i_providedImplFactory, i_requestProcessingState,
                io_reportProcessorState, io_coreResultReceiver);

        // start a read sync
        io_reportProcessorState.beginSync(false);
        // The sync session begun above is deliberately left open when execute returns normally;
        // the result receiver is responsible for ending it. Each catch below ends it only on
        // failure and then rethrows, so the session is released exactly once on either path.
        try
        {
            // pass the request to the processor
            crJob.execute(eromRequestType, eromRequestObject, serverReqTraceId, productLocale,
                    procResultReceiver);

            // the sync session is not ended here on success;
            // it is left to the result receiver
        }
        catch (PSSException except)
        {
            io_reportProcessorState.endSync();
            throw except;
        }
        catch (RuntimeException except)
        {
            io_reportProcessorState.endSync();
            throw except;
        }
        catch (Error except)
        {
            io_reportProcessorState.endSync();
            throw except;
        }

    }

    /**
     * Replaces any previously saved result object.
     */
    private static void doSaveRealResult(Object i_realResultObject,
                                         Locale i_locale,
                                         ReportProcessorState io_reportProcState)          // NOPMD
        throws PSSException
    {
        // set the result
        io_reportProcState.setSavedResultObject(i_realResultObject);
    }

    /**
     * Replaces any previously saved result object, the same way as doSaveRealResult.
     */
    private static void doSavePDTSResult(Object i_pdtsResultObject,             // NOPMD
                                         Locale i_locale,
                                         ReportProcessorState io_reportProcState)
        throws PSSException
    {
        // set the result
        io_reportProcState.setSavedResultObject(i_pdtsResultObject);
    }

    /**
     * Clears any saved result by storing null.
     */
    private static void doClearSavedResult(                         // NOPMD
                                           Locale i_locale,
                                           ReportProcessorState io_reportProcState) throws PSSException         // NOPMD
    {
        // update the report processor state
        io_reportProcState.setSavedResultObject(null);
    }
    
    private static void doUpdateDesignTimeStateKey(IInternalInfrastructureRequest i_internalInfraRequest, // NOPMD
            int i_nCommandId,
            Object i_realRequestObject,
            IDesignTimeStateKey i_previousDesignTimeStateKey,
            MergedRunTimeState i_mergedRunTimeState,
            ReportProcessorState io_reportProcessorState)
            throws PSSException
    {
        Locale locale = i_internalInfraRequest.getUserProductLocale();

        // an empty set is passed as the analysis parameter ids
        Set setAnalysisParameterIds = new TreeSet();
        IRunTimeStateKey mergedRunTimeStateKey =
            StateHashKeyHelper.getRunTimeStateKey(i_mergedRunTimeState, 
                                                  setAnalysisParameterIds, 
                                                  i_nCommandId,
                                                  i_realRequestObject, 
                                                  locale);
        
        IDesignTimeStateKey designTimeStateKey = 
            getDesignTimeStateKey(i_nCommandId, i_realRequestObject,
                                  i_previousDesignTimeStateKey,
                                  mergedRunTimeStateKey, 
                                  locale);

        // set the new design time state key
        io_reportProcessorState.setDesignTimeStateKey(designTimeStateKey);
    }

    /**
     * A modification command produces a new key derived from the previous key, the merged run time
     * key and a hash of the request object. Any other command copies the request count and both
     * stage hashes from the previous key but not its run time key. The result is null when there
     * is no previous key.
     */
    private static IDesignTimeStateKey getDesignTimeStateKey(int i_nCommandId, // NOPMD
            Object i_realRequestObject,
            IDesignTimeStateKey i_prevDesignTimeStateKey,
            IRunTimeStateKey i_mergedRunTimeStateKey,
            Locale i_locale) throws PSSException
    {
        IDesignTimeStateKey retDesignTimeStateKey = null;
        if (RequestInterpretationHelper.isModificationRequest(i_nCommandId)) // NOPMD
        {
            // obtain a hash of the request object
            String sModifRequestObjectHash = StateHashKeyHelper.getRequestObjectHash(i_nCommandId,
                                                                                  i_realRequestObject, 
                                                                                  i_locale);
            
            // find out whether or not the request affected only the analysis stage
            boolean bModifAffectsAnalysisOnly = RequestInterpretationHelper.modificationAffectsAnalysisOnly(i_nCommandId);
            
            // obtain the DTS Key
            retDesignTimeStateKey = 
                StateHashKeyHelper.getDesignTimeStateKey(i_prevDesignTimeStateKey,
                                                         i_mergedRunTimeStateKey,
                                                         sModifRequestObjectHash,
                                                         bModifAffectsAnalysisOnly,
                                                         i_locale);
        }
        else
        {
            if (null == i_prevDesignTimeStateKey)
            {
                retDesignTimeStateKey = null;
            }
            else
            {
                retDesignTimeStateKey = new DesignTimeStateKey();
                
                // Copy everything here but the runtime state key.
                retDesignTimeStateKey.setRequestCount(i_prevDesignTimeStateKey.getRequestCount());
                retDesignTimeStateKey.setDataStageDTSHash(i_prevDesignTimeStateKey.getDataStageDTSHash());
                retDesignTimeStateKey.setAnalysisStageDTSHash(i_prevDesignTimeStateKey.getAnalysisStageDTSHash());
            }
        }
        return retDesignTimeStateKey;
    }

    /**
     * Unmanaged documents use the file timestamp. Managed documents use the report object
     * timestamp from the query results, so sharing follows the repository object rather than the
     * local file copy.
     */
    private static Date getDocumentTimestampForSharing(IInternalInfrastructureRequest i_internalInfraRequest,
                                                       DocumentFileInfo i_documentFileInfo) throws PSSException
    {
        // the timestamp to use depends on whether the document is managed or unmanaged

        // start by assuming that the document is unmanaged
        // use the file timestamp from the document file info
        Date retTimestamp = i_documentFileInfo.fileTimestamp;

        // correct for the case when the document is managed
        IDocumentIdentifier documentId = i_internalInfraRequest.getDocumentIdentifier();
        if (DocumentInfoHelper.isManagedDocument(documentId))
        {
            IInfoObjectPropertyBag genericQueryResults = i_internalInfraRequest.getGenericQueryResults();
            Locale productLocale = i_internalInfraRequest.getUserProductLocale();
            retTimestamp = QueryResultHelper.getReportObjectTimestamp(genericQueryResults, productLocale);
        }

        return retTimestamp;
    }

    /**
     * The class only holds static helpers and is never instantiated.
     */
    private ProcessingActionHelper()
    {
        // Hide Constructor
    }
}
