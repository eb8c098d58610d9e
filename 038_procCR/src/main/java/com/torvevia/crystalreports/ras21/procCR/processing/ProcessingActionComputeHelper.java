package com.torvevia.crystalreports.ras21.procCR.processing;

import com.torvevia.crystalreports.ras21.procCR.requests.IProcessingRequestWrapper;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInternalInfrastructureRequest;

import java.util.Locale;

import org.apache.log4j.Logger;

/** This class will provide static methods for computing request processing actions. <p>
  *
  * @see RequestProcessingActions
  */
public final class ProcessingActionComputeHelper
{
    //----------------------------------------------------------------------
    // Begin: Class variables.
    //----------------------------------------------------------------------
    private static final Logger  LOGGER = Logger.getLogger(
        "com.torvevia.crystalreports.ras21.procCR.processing.ProcessingActionComputeHelper");
    //----------------------------------------------------------------------
    // End: Class variables.
    //----------------------------------------------------------------------

    //----------------------------------------------------------------------
    // Begin: Computation methods
    //----------------------------------------------------------------------
    /** Computes the top level processing steps for a request. <p>
      *
      * @param i_internalInfraRequest           The corresponding request. <p>
      * @param i_bForceProcessRequestCompletely Input value to be used to override any default
      *                                         behaviour that would skip non-state changing requests. <p>
      * @param i_processingRequestWrapper       The IProcessingRequestWrapper instance for the
      *                                         corresponding request. <p>
      *
      * @return The set of actions required to process the provided request. <p>
      *
      * @exception PSSException Error received from the SDK. This will be forwarded to the caller. <p>
      *
      * @see RequestProcessingActions
      */
    public static RequestProcessingActions.TopLevelActions computeTopLevelRequestProcessingActions(
        final IInternalInfrastructureRequest  i_internalInfraRequest,
        boolean                               i_bForceProcessRequestCompletely,
        final IProcessingRequestWrapper       i_processingRequestWrapper) throws PSSException
    {
        // create a new container for the return value
        final RequestProcessingActions.TopLevelActions  retActions = new RequestProcessingActions.TopLevelActions();

        // Initialize local values from the request.
        final Locale   productLocale      = i_internalInfraRequest.getUserProductLocale();
        // Analysis-stage refreshes count as state changing only for normal requests; an extract
        // properties request that refreshes only the analysis stage leaves this false.
        final boolean  bRequestRequiresStateChange =
            i_internalInfraRequest.getRefreshStageOpenDocument() ||
            i_internalInfraRequest.getRefreshStageData() ||
            (i_internalInfraRequest.getRefreshStageAnalysis() &&
             !i_internalInfraRequest.getIsExtractPropertiesRequest());
        // The result is not used here; the call is still made against the wrapper.
        i_processingRequestWrapper.hasStateChangingRequest(productLocale);
        // Combined with the force flag below, this decides whether the non-state-changing part is
        // processed now or deferred behind an incomplete result.
        final boolean  bHasNonStateChangingRequest = 
            i_processingRequestWrapper.hasNonStateChangingRequest(productLocale);
        // Skipping happens only when all three hold. Example: a data refresh with a
        // non-state-changing part and no force gives true, so the non-state-changing part is not
        // processed and an incomplete result is returned.
        final boolean  bSkipNonStateChangingRequest =
            bHasNonStateChangingRequest &&
            !i_bForceProcessRequestCompletely &&
            bRequestRequiresStateChange;

        //----------------------------------------------------------------------
        // Begin: Set top level actions.
        //----------------------------------------------------------------------
        retActions.bCheckRightsForMainRequest           = !i_internalInfraRequest.getIsExtractPropertiesRequest();
        // The open document stage and the data/analysis stages are flagged independently, so one
        // request may set either, both or neither.
        retActions.bRefreshOpenDocumentStage            = i_internalInfraRequest.getRefreshStageOpenDocument();
        retActions.bRefreshDataAnalysisStages           =
            i_internalInfraRequest.getRefreshStageData() ||
            i_internalInfraRequest.getRefreshStageAnalysis();
        // Speculative processing starts exactly when the request changes state, with the same
        // extract properties exclusion for the analysis stage.
        retActions.bStartSpeculativeProcessing          = bRequestRequiresStateChange;
        // Latest info follows the request flag alone, even for extract properties requests, while
        // current info is gathered only for normal requests.
        retActions.bGatherLatestDocumentInfo            = i_internalInfraRequest.getExtractLatestInfo();
        retActions.bGatherCurrentDocumentInfo           = !i_internalInfraRequest.getIsExtractPropertiesRequest();
        // Simplifies to isExtract || bSkip; an extract properties request always yields an
        // incomplete result.
        retActions.bReturnIncompleteResult              = 
            i_internalInfraRequest.getIsExtractPropertiesRequest() ||
            (!i_internalInfraRequest.getIsExtractPropertiesRequest() && bSkipNonStateChangingRequest);
        // A state change result is returned only when no non-state-changing part exists; otherwise
        // that part (or the incomplete result) supplies the reply.
        retActions.bReturnStateChangeResult             =
            !i_internalInfraRequest.getIsExtractPropertiesRequest() &&
            !bHasNonStateChangingRequest;
        // For a normal request with a non-state-changing part, exactly one of this flag and
        // bReturnIncompleteResult is true, depending on bSkipNonStateChangingRequest.
        retActions.bProcessNonStateChangingRequest      =
            !i_internalInfraRequest.getIsExtractPropertiesRequest() &&
            bHasNonStateChangingRequest &&
            !bSkipNonStateChangingRequest;

        //----------------------------------------------------------------------
        // End: Set top level actions.
        //----------------------------------------------------------------------
        // If we made it this far, then return the computed actions.
        if (LOGGER.isInfoEnabled()) LOGGER.info("Computed top level processing actions: " + getTopLevelActionsTraceString(retActions));
        // The returned container is newly created on each call, so callers may modify it without
        // affecting other requests.
        return retActions;
    } // end of public static TopLevelActions computeTopLevelRequestProcessingActions()

    /** Computes the document management processing steps for the open document stage. <p>
      *
      * @param i_internalInfraRequest               The corresponding request. <p>
      * @param i_processingRequestWrapper           The IProcessingRequestWrapper instance for the
      *                                             corresponding request. <p>
      * @param io_reportProcessorState              The corresponding ReportProcessorState
      *                                             instance. <p>
      *
      * @return The set of actions required to start the open document stage. You can think of these
      *         actions as document management tasks. <p>
      *
      * @exception PSSException Error received from the SDK.
      */
    public static RequestProcessingActions.OpenDocumentRefreshActions computeOpenDocumentRefreshActions(
        final IInternalInfrastructureRequest  i_internalInfraRequest,
        final IProcessingRequestWrapper       i_processingRequestWrapper,
        final ReportProcessorState            io_reportProcessorState) throws PSSException
    {
        // create a new container for the return value
        final RequestProcessingActions.OpenDocumentRefreshActions  retActions = new RequestProcessingActions.OpenDocumentRefreshActions();

        // Initialize local values from the request.
        i_internalInfraRequest.getUserProductLocale();
        // The wrapper and processor state parameters are not consulted; only the document
        // identifier affects the result.
        final boolean  bIsManagedDocument = DocumentInfoHelper.isManagedDocument(i_internalInfraRequest.getDocumentIdentifier());

        //----------------------------------------------------------------------
        // Begin: Set open document stage actions.
        //----------------------------------------------------------------------
        // The latest base document is always fetched.
        retActions.bGetLatestBaseDocument    = true;

        // Always open the base document or its clone; save point documents are never opened here.
        retActions.bOpenBaseDocumentOrClone  = true;
        // Kept false so the base document or its clone is the only document opened in this stage.
        retActions.bOpenSavePointDocument    = false;

        // Only managed documents have their open document stage verified.
        retActions.bVerifyOpenDocumentStage  = bIsManagedDocument;
        //----------------------------------------------------------------------
        // End: Set open document stage actions.
        //----------------------------------------------------------------------
        // If we made it this far, then return all of the actions.
        if (LOGGER.isInfoEnabled()) LOGGER.info("Computed processing actions for open document stage: " + getOpenDocumentRefreshActionsTraceString(retActions));
        return retActions;
    } // end of public static OpenDocumentRefreshActions computeOpenDocumentRefreshActions()

    /** Computes the refresh actions to be executed against the currently opened document for the
      * data and analysis stages. <p>
      *
      * @param i_internalInfraRequest               The corresponding request. <p>
      * @param i_processingRequestWrapper           The IProcessingRequestWrapper instance for the
      *                                             corresponding request. <p>
      * @param i_bHasDiscardedData                  Indicates if data has previously been discarded
      *                                             during a state changing request. <p>
      * @param i_bUsesClonedReportJob               Indicates if the document to be refreshed is
      *                                             associated with a cloned report job. <p>
      * @param i_bIsDataInstanceProcessor           Indicates if the processor is acting as a data
      *                                             instance. <p>
      *
      * @return The set of actions required for the data and analysis stages. <p>
      *
      * @exception PSSException Error received from the SDK.
      */
    public static RequestProcessingActions.DataAnalysisRefreshActions computeDataAnalysisRefreshActions(
        final IInternalInfrastructureRequest  i_internalInfraRequest,
        final IProcessingRequestWrapper       i_processingRequestWrapper,
        final boolean                         i_bHasDiscardedData,
        final boolean                         i_bUsesClonedReportJob,
        final boolean                         i_bIsDataInstanceProcessor) throws PSSException
    {
        // create a new container for the return value
        final RequestProcessingActions.DataAnalysisRefreshActions  retActions = new RequestProcessingActions.DataAnalysisRefreshActions();

        //----------------------------------------------------------------------
        // Begin: Initialize local variables.
        //----------------------------------------------------------------------
        final Locale   productLocale = i_internalInfraRequest.getUserProductLocale();

        // Check the refresh flags of the request.
        final boolean  bRefreshStageOpenDocument   = i_internalInfraRequest.getRefreshStageOpenDocument();
        // The data and analysis flags are read separately because only the data flag controls
        // saved-data verification and discarding.
        final boolean  bRefreshStageData           = i_internalInfraRequest.getRefreshStageData();
        final boolean  bRefreshStageAnalysis       = i_internalInfraRequest.getRefreshStageAnalysis();

        // Check whether the request asks for saved data.
        final boolean  bUseSavedData               = i_internalInfraRequest.getUseSavedData();

        // Reverting to saved data after data was discarded requires reopening the document,
        // unless the open document stage is refreshed anyway.
        final boolean  bMustRevertToSavedData = i_bHasDiscardedData && bUseSavedData;
        // Example: discarded data=true, useSavedData=true, open stage refresh=false gives a
        // reopen; if the open stage is refreshed, the document is opened anew there and no reopen
        // is needed.
        final boolean  bMustReopenDocument    = bMustRevertToSavedData && !bRefreshStageOpenDocument;
        //----------------------------------------------------------------------
        // End: Initialize local variables.
        //----------------------------------------------------------------------

        //----------------------------------------------------------------------
        // Begin: Set actions for the data stage.
        //----------------------------------------------------------------------
        retActions.bVerifySavedDataState           = bRefreshStageData && bUseSavedData;
        // Computed from the same wrapper call as bProcessStateChangingRequest below, so the two
        // flags always match.
        retActions.bCheckRightsForStateChange      = i_processingRequestWrapper.hasStateChangingRequest(productLocale);

        // Save point reopen and design-time state are fixed false, so the base document is the
        // only reopen target here.
        retActions.bReopenBaseDocument             = bMustReopenDocument;
        retActions.bReopenSavePointDocument        = false;
        retActions.bApplyDesignTimeState           = false;
        // Existing data is discarded only for a data refresh that does not use saved data, and
        // never for a cloned report job or a data instance processor.
        retActions.bDiscardExistingData            =
            bRefreshStageData && !bUseSavedData && !i_bUsesClonedReportJob && !i_bIsDataInstanceProcessor;
        // Runtime state is applied when either stage is refreshed, even if the data stage itself
        // is skipped.
        retActions.bApplyRunTimeState              = bRefreshStageData || bRefreshStageAnalysis;
        // The data stage is verified on every call, regardless of the refresh flags.
        retActions.bVerifyDataStage                = true;

        // Set the indicator flags for estimating the amount of work to perform.
        retActions.bProcessStateChangingRequest    = i_processingRequestWrapper.hasStateChangingRequest(productLocale);
        // Like the state-changing flag, this is taken from the wrapper for the user's product
        // locale.
        retActions.bProcessNewInstanceRequest      = i_processingRequestWrapper.getIsNewInstanceRequest(productLocale);
        //----------------------------------------------------------------------
        // End: Set actions for the data stage.
        //----------------------------------------------------------------------
        // If we made it this far, then return all of the actions.
        if (LOGGER.isInfoEnabled()) LOGGER.info("Computed processing actions for data and analysis stages: " + getDataAnalysisRefreshActionsTraceString(retActions));
        // As with the other compute methods, a new container is built and returned on each call.
        return retActions;
    } // end of public static DataAnalysisRefreshActions computeDataAnalysisRefreshActions()
    //----------------------------------------------------------------------
    // End: Computation methods.
    //----------------------------------------------------------------------

    //----------------------------------------------------------------------
    // Begin: Construction and initialization.
    //----------------------------------------------------------------------
    private ProcessingActionComputeHelper()
    {} // end of private ProcessingActionComputeHelper()
    //----------------------------------------------------------------------
    // End: Construction and initialization.
    //----------------------------------------------------------------------

    //----------------------------------------------------------------------
    // Begin: Trace methods.
    //----------------------------------------------------------------------
    private static String getTopLevelActionsTraceString(
        final RequestProcessingActions.TopLevelActions  i_topLevelActions)
    {
        // The field order here matches the assignment order in
        // computeTopLevelRequestProcessingActions so log lines read in processing order.
        final StringBuilder  sb = new StringBuilder();
        sb.append("bCheckRightsForMainRequest=<"        + i_topLevelActions.bCheckRightsForMainRequest              + ">"); sb.append(", ");
        sb.append("bRefreshOpenDocumentStage=<"         + i_topLevelActions.bRefreshOpenDocumentStage               + ">"); sb.append(", ");
        sb.append("bRefreshDataAnalysisStages=<"        + i_topLevelActions.bRefreshDataAnalysisStages              + ">"); sb.append(", ");
        sb.append("bStartSpeculativeProcessing=<"       + i_topLevelActions.bStartSpeculativeProcessing             + ">"); sb.append(", ");
        sb.append("bGatherLatestDocumentInfo=<"         + i_topLevelActions.bGatherLatestDocumentInfo               + ">"); sb.append(", ");
        sb.append("bGatherCurrentDocumentInfo=<"        + i_topLevelActions.bGatherCurrentDocumentInfo              + ">"); sb.append(", ");
        sb.append("bReturnIncompleteResult=<"           + i_topLevelActions.bReturnIncompleteResult                 + ">"); sb.append(", ");
        sb.append("bReturnStateChangeResult=<"          + i_topLevelActions.bReturnStateChangeResult                + ">"); sb.append(", ");
        sb.append("bProcessNonStateChangingRequest=<"   + i_topLevelActions.bProcessNonStateChangingRequest         + ">");
        final String sRet = sb.toString();
        return sRet;
    } // end of private static String getTopLevelActionsTraceString()

    /**
     * The last label prints bVerifyOpenDocumentStage under the name bOpenDocumentStage; log
     * searches must use the printed label.
     */
    private static String getOpenDocumentRefreshActionsTraceString(
        final RequestProcessingActions.OpenDocumentRefreshActions  i_stateChangeActions)
    {
        final StringBuilder  sb = new StringBuilder();
        sb.append("bGetLatestBaseDocument=<"                    + i_stateChangeActions.bGetLatestBaseDocument    + ">");
        sb.append(", ");
        sb.append("bOpenBaseDocumentOrClone=<"                  + i_stateChangeActions.bOpenBaseDocumentOrClone  + ">");
        sb.append(", ");
        sb.append("bOpenSavePointDocument=<"                    + i_stateChangeActions.bOpenSavePointDocument    + ">");
        sb.append(", ");
        sb.append("bOpenDocumentStage=<"                        + i_stateChangeActions.bVerifyOpenDocumentStage  + ">");
        final String sRet = sb.toString();
        return sRet;
    } // end of private static String getOpenDocumentRefreshActionsTraceString()

    /**
     * bReopenBaseDocument and bReopenSavePointDocument are not included in this trace output.
     */
    private static String getDataAnalysisRefreshActionsTraceString(
        final RequestProcessingActions.DataAnalysisRefreshActions  i_stateChangeActions)
    {
        final StringBuilder  sb = new StringBuilder();
        sb.append("bVerifySavedDataState=<"        + i_stateChangeActions.bVerifySavedDataState        + ">");
        sb.append(", ");
        sb.append("bCheckRightsForStateChange=<"   + i_stateChangeActions.bCheckRightsForStateChange   + ">");
        sb.append(", ");
        sb.append("bApplyDesignTimeState=<"        + i_stateChangeActions.bApplyDesignTimeState        + ">");
        sb.append(", ");
        sb.append("bDiscardExistingData=<"         + i_stateChangeActions.bDiscardExistingData         + ">");
        sb.append(", ");
        sb.append("bApplyRunTimeState=<"           + i_stateChangeActions.bApplyRunTimeState           + ">");
        sb.append(", ");
        sb.append("bVerifyDataStage=<"             + i_stateChangeActions.bVerifyDataStage             + ">");
        sb.append(", ");
        sb.append("bProcessStateChangingRequest=<" + i_stateChangeActions.bProcessStateChangingRequest + ">");
        sb.append(", ");
        sb.append("bProcessNewInstanceRequest=<"   + i_stateChangeActions.bProcessNewInstanceRequest   + ">");
        final String sRet = sb.toString();
        return sRet;
    } // end of private static String getDataAnalysisRefreshActionsTraceString()
    //----------------------------------------------------------------------
    // End: Trace methods.
    //----------------------------------------------------------------------
} // end of public final class ProcessingActionComputeHelper
