package com.torvevia.crystalreports.ras21.procCR.caching;

import com.torvevia.crystalreports.ras21.procCR.ProcessorInfo;
import com.torvevia.crystalreports.ras21.procCR.common.CRSecurityException;
import com.torvevia.crystalreports.ras21.procCR.infostore.QueryResultHelper;
import com.torvevia.crystalreports.ras21.procCR.interfaces.ICRSecurityManager;
import com.torvevia.crystalreports.ras21.procCR.interfaces.ICrystalReportRights;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IProcessingRequest;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IProcessingResult;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IRunTimeState;
import com.torvevia.crystalreports.ras21.procCR.requesthelper.RequestFieldHelper;
import com.torvevia.crystalreports.ras21.procCR.requesthelper.RequestInterpretationHelper;
import com.torvevia.crystalreports.ras21.procCR.requests.ResultObjectHelper;
import com.torvevia.crystalreports.ras21.procCR.security.RightsCheckingHelper;
import com.torvevia.crystalreports.ras21.procCR.security.RightsCheckingInput;
import com.torvevia.crystalreports.ras21.procCR.security.RightsCheckingInputHelper;
import com.torvevia.crystalreports.ras21.procCR.stateinfo.InfoStoreRunTimeState;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IDocumentIdentifier;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInfoObjectPropertyBag;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInternalInfrastructureRequest;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IUserSpecificInformation;

import java.util.Locale;

/**
 * This is not really security related (except that it verifies rights, which is
 * important for correct security, but is not necessarily a security breach in the
 * case of a missing right).
 *
 * What it is about is the routines which will be called when we should avoid
 * entering information in the cache and reading information out of the cache
 * because the user reading the document does not have the right to that
 * information.
 *
 */
public abstract class CacheSecurityHelper 
{
    /**
     * Returns true when the rights check passes. On failure it stores the UI error object in
     * o_processingResult and returns false. PSSException from the helpers propagates to the
     * caller.
     */
    public static boolean verifyRights(IInternalInfrastructureRequest i_internalInfraRequest,
                                       IProcessingRequest i_processingRequest,
                                       ProcessorInfo i_processorInfo,
                                       ICRSecurityManager io_crSecurityManager,
                                       IProcessingResult o_processingResult) throws PSSException
    {
        // Localization for exceptions
        Locale locale = i_internalInfraRequest.getUserProductLocale();

        int nCommandId = i_processingRequest.getCommandId();

        // Get real request info object
        Object realRequestObject = i_processingRequest.getRealRequestObject();

        // Get ClientRunTimeState
        IRunTimeState clientRunTimeState = i_processingRequest.getClientRunTimeState();

        IInfoObjectPropertyBag genericQueryResults = i_internalInfraRequest.getGenericQueryResults();

        // get info about user
        IUserSpecificInformation userSpecificInformation = i_internalInfraRequest.getUserSpecificInformation();

        // query properties from generic query results, the ProcessorInfo,
        // the user and the locale
        InfoStoreRunTimeState infoStoreRunTimeState = QueryResultHelper.getInfoStoreRunTimeState(genericQueryResults,
                                                                                                userSpecificInformation,
                                                                                                i_processorInfo, 
                                                                                                locale);

        // The result of this call is discarded, so it has no effect on the check below.
        RequestInterpretationHelper.isRefreshRequest(nCommandId);

        // This is an approximation of whether all data is saved
        boolean bHasAllSavedData = QueryResultHelper.getHasSavedDataApproximation(genericQueryResults, locale);

        // A null result means no violation was found. Anything else is the error object meant for
        // the client.
        Object rightsViolationResult =
            verifyRightsInternal(i_internalInfraRequest, nCommandId, realRequestObject,
                                clientRunTimeState, infoStoreRunTimeState,
                                bHasAllSavedData,
                                io_crSecurityManager);

        boolean bRetRightsCheckSucceeded;

        if (null == rightsViolationResult)
        {
            bRetRightsCheckSucceeded = true;
        }
        else
        {
            bRetRightsCheckSucceeded = false;

            o_processingResult.setRealResultObject(rightsViolationResult);
        }

        return bRetRightsCheckSucceeded;
    }

    /**
     * Check security.
     *
     * @return null if rights check succeeded.
     *         object that can be returned to UI if the rights check failed
     */
    private static Object verifyRightsInternal(IInternalInfrastructureRequest i_internalInfraRequest,
                                               int i_nCommandId, Object i_realRequestObject,
                                               IRunTimeState i_clientRunTimeState,
                                               InfoStoreRunTimeState i_infoStoreRunTimeState,
                                               boolean i_bBaseReportHasAllSavedData,
                                               ICRSecurityManager io_crSecurityManager) 
                                                throws PSSException
    {
        // Localization for exceptions
        Locale locale = i_internalInfraRequest.getUserProductLocale();

        // The report job is always treated as having no discarded data for this check.
        final boolean bReportJobHasDiscardedData = false;

        // Translate request-object into RightsCheckingInput
        RightsCheckingInput rightsCheckingInput = RightsCheckingInputHelper.computeRightsCheckingInput(i_internalInfraRequest,
                i_nCommandId, i_realRequestObject, i_clientRunTimeState,
                i_infoStoreRunTimeState,
                i_bBaseReportHasAllSavedData,
                bReportJobHasDiscardedData);

        // Get ICrystalReportRights
        ICrystalReportRights rights;

        IDocumentIdentifier documentId = i_internalInfraRequest.getDocumentIdentifier();
        // Managed documents are checked against the user's rights array. A null identifier or an
        // unmanaged document gets the unmanaged-document rights instead.
        if (RequestFieldHelper.isManagedDocument(documentId))
        {
            // Managed document
            int[] arrUserRights = i_internalInfraRequest.getUserRightsArray();

            rights = io_crSecurityManager.getRightsForManagedDocument(arrUserRights, locale);
        }
        else // documentId is null OR unmanaged document
        {
           rights = io_crSecurityManager.getRightsForUnmanagedDocument(locale);
        }

        // Verify rights.
        Object retViolationResult = null;
        try
        {
            // Only CRSecurityException is turned into a result object. Any other exception
            // propagates to the caller.
            RightsCheckingHelper.verifyRights(rightsCheckingInput, rights, locale);
        }
        catch (CRSecurityException except)
        {
            retViolationResult = ResultObjectHelper.makeErrorResultObject(except);
        }

        return retViolationResult;
    }
}
