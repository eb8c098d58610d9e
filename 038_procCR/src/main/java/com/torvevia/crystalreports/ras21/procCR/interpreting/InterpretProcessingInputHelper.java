package com.torvevia.crystalreports.ras21.procCR.interpreting;

import com.torvevia.crystalreports.ras21.procCR.interfaces.IDesignTimeStateKey;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IMessageFromProcessRequest;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IServerProcessingRequest;
import com.torvevia.crystalreports.ras21.procCR.requesthelper.RequestInterpretationHelper;
import com.torvevia.crystalreports.ras21.procCR.requesthelper.StateHashKeyHelper;
import com.torvevia.crystalreports.ras21.procCR.stateinfo.MergedRunTimeState;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInfoObjectPropertyBag;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IUserSpecificInformation;

import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * <p>
 * This class is used to obtain the input information for interpreting the data and rendering for a document.
 *
 */
public class InterpretProcessingInputHelper {

    private final static Logger LOGGER = Logger.getLogger("com.torvevia.crystalreports.ras21.procCR.interpreting.InterpretProcessingInputHelper");

    /**
     * Do we need the MessageFromProcessRequest for this request?
     * @param i_processingRequest
     * @param i_genericQueryResults
     * @param i_locale
     * @return true if the MessageFromProcessRequest is needed; always false.
     */
    public static boolean requiresMessageFromProcessRequest(final IServerProcessingRequest i_processingRequest, final
                                                            IInfoObjectPropertyBag i_genericQueryResults, final
                                                            Locale i_locale) throws PSSException
    {
        // A fixed result: no caller of this helper is ever asked to supply the
        // MessageFromProcessRequest.
        boolean bRet = false;

        return bRet;
    }

    /**
     * Builds the interpret processing input from the request and its run time and design time states.
     *
     * @param i_sSingleSignOnKey
     * @param i_processingRequest
     * @param i_genericQueryResults
     * @param i_userSpecificInformation
     * @param i_prevDesignTimeStateKey
     * @param i_mergedRunTimeState
     * @param i_designTimeStateKey
     * @param i_messageFromProcessRequest
     * @param i_locale
     * @return InterpretProcessingInput
     */
    public static InterpretProcessingInput computeInterpretProcessingInput(final String i_sSingleSignOnKey,
                                                                           final IServerProcessingRequest i_processingRequest,
                                                                           final IInfoObjectPropertyBag i_genericQueryResults,
                                                                           final IUserSpecificInformation i_userSpecificInformation,
                                                                           final IDesignTimeStateKey i_prevDesignTimeStateKey,
                                                                           final MergedRunTimeState i_mergedRunTimeState,
                                                                           final IDesignTimeStateKey i_designTimeStateKey,
                                                                           final IMessageFromProcessRequest i_messageFromProcessRequest,
                                                                           final Locale i_locale) throws PSSException
    {
        //the return input
        InterpretProcessingInput retInterpretInput = new InterpretProcessingInput();

        //set initial request propertyies
        int nCommandId = i_processingRequest.getCommandId();
        // The raw request object is read only so that a save-as identifier can be extracted from
        // it below.
        Object realRequestObject = i_processingRequest.getRealRequestObject();
        // Fills the request flags first; the state steps that follow do not depend on them, so the
        // three steps could run in any order.
        addBasicRequestProperties(nCommandId, realRequestObject, i_locale, retInterpretInput);

        // Passed to the run time step as the analysis parameter id set; it starts empty for every
        // call.
        Set setAnalysisParamIds = new TreeSet();

        //set run time state properties (logon info, parameter values, selection formulas
        addRequestRunTimeState(i_mergedRunTimeState, setAnalysisParamIds, i_locale, retInterpretInput );

        //set the design time states
        addRequestDesignTimeState(i_prevDesignTimeStateKey, i_designTimeStateKey, i_locale, retInterpretInput);

        // A new input is built on every call, so no state is shared between requests.
        return retInterpretInput;
    }

    /**
     * Get basic request properties
     * @param i_nCommandId
     * @param i_realRequestObject
     * @param i_locale
     * @param io_interpretProcessingInput
     * @throws PSSException
     */
    private static void addBasicRequestProperties(final int i_nCommandId, final Object i_realRequestObject,
                                                  final Locale i_locale, final InterpretProcessingInput io_interpretProcessingInput)
            throws PSSException
    {
        // All three flags are derived only from the command id, each by its own check.
        io_interpretProcessingInput.bIsRefreshRequest = RequestInterpretationHelper.isRefreshRequest(i_nCommandId);
        io_interpretProcessingInput.bIsSaveRequest = RequestInterpretationHelper.isSaveRequest(i_nCommandId);
        io_interpretProcessingInput.bIsSaveAsRequest = RequestInterpretationHelper.isSaveAsRequest(i_nCommandId);
        // The identifier is resolved only for save-as; otherwise it stays null.
        if ( io_interpretProcessingInput.bIsSaveAsRequest )
        {
            io_interpretProcessingInput.sSaveAsDocumentIdentifier = RequestInterpretationHelper.getSaveAsDocumentIdentifier(i_realRequestObject);
        }
    }

    /**
     * Get run time state related hashes (selection formulas, logon info, parameter values).
     *
     * @param i_mergedRunTimeState
     * @param i_setAnalysisParameterIds The set of analysis parameter IDs
     * @param i_locale
     * @param io_interpretProcessingInput
     * @throws PSSException
     */
    private static void addRequestRunTimeState(final MergedRunTimeState i_mergedRunTimeState, final Set i_setAnalysisParameterIds,
                                               final Locale i_locale, final InterpretProcessingInput io_interpretProcessingInput )
            throws PSSException
    {
        // All run time hashes come from one computation, so logon, parameter and selection hashes
        // reflect the same merged state.
        StateHashKeyHelper.RunTimeStateItemHashKeys rtsItemHashKeys = StateHashKeyHelper.getRunTimeStateItemHashKeys(i_mergedRunTimeState, i_locale);
        
        // putAll copies into the TreeMap fields. Keys must be mutually comparable and non-null, or
        // the copy throws. The sorted order then makes later property writes deterministic.
        io_interpretProcessingInput.mapLogonInfoHashes.putAll(rtsItemHashKeys.mapLogonInfoHashes);
        io_interpretProcessingInput.mapParameterValueHashes.putAll(rtsItemHashKeys.mapParameterValueHashes);
        // The selection hashes are taken as they are, and may be null; null is passed on to the
        // property bags.
        io_interpretProcessingInput.sRecordSelectionFormulaHash = rtsItemHashKeys.sRecordSelectionFormulaHash;
        io_interpretProcessingInput.sGroupSelectionFormulaHash = rtsItemHashKeys.sGroupSelectionFormulaHash;
        io_interpretProcessingInput.sViewTimeSelectionFormulaHash = rtsItemHashKeys.sViewTimeSelectionFormulaHash;
    }

    /**
     * Get the design time state key (previous and current).
     *
     * @param i_prevDesignTimeStateKey
     * @param i_designTimeStateKey
     * @param i_locale
     * @param io_interpretProcessingInput
     * @throws PSSException
     */
    private static void addRequestDesignTimeState(final IDesignTimeStateKey i_prevDesignTimeStateKey, final IDesignTimeStateKey i_designTimeStateKey,
                               final Locale i_locale, final InterpretProcessingInput io_interpretProcessingInput )
            throws PSSException
    {
        // A null key, such as when there is no previous state, leaves both hashes null. They later
        // encode as "none".
        io_interpretProcessingInput.sPreviousDesignTimeStateDataHash = 
                (null == i_prevDesignTimeStateKey) ? null : i_prevDesignTimeStateKey.getDataStageDTSHash();
        io_interpretProcessingInput.sPreviousDesignTimeStateAnalysisHash = 
                (null == i_prevDesignTimeStateKey) ? null : i_prevDesignTimeStateKey.getAnalysisStageDTSHash();
        // A null current key leaves both hashes null, which later makes DataModificationsExist
        // false.
        io_interpretProcessingInput.sDesignTimeStateDataHash = 
                (null == i_designTimeStateKey) ? null : i_designTimeStateKey.getDataStageDTSHash();
        io_interpretProcessingInput.sDesignTimeStateAnalysisHash = 
                (null == i_designTimeStateKey) ? null : i_designTimeStateKey.getAnalysisStageDTSHash();
    }
}
