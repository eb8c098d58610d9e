package com.torvevia.crystalreports.ras21.procCR.requesthelper;

import com.dranetor.sdk.occa.managedreports.ps.internal.CacheServerReq;
import com.dranetor.sdk.occa.managedreports.ps.internal.CacheServerRes;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.torvevia.crystalreports.ras21.procCR.common.AuditInfo;
import com.torvevia.crystalreports.ras21.procCR.common.ObjectHolder;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IServerProcessingRequest;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IServerProcessingResult;
import com.torvevia.crystalreports.ras21.procCR.requesthelper.legacy.CacheServerReqConversionHelper;
import com.torvevia.crystalreports.ras21.procCR.requesthelper.legacy.CacheServerResConversionHelper;
import com.torvevia.crystalreports.ras21.procCR.requesthelper.legacy.PageServerResultHelper;
import com.torvevia.crystalreports.ras21.procCR.requesthelper.legacy.PagesProcResInfo;
import com.torvevia.crystalreports.ras21.procCR.stateinfo.InfoStoreRunTimeState;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.BooleanHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.ByteArrayHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.StringHolder;

import java.util.List;
import java.util.Locale;

/**
 * Converts between the legacy cache-server protocol (a CacheServerReq in, a page-server result
 * message and the response data out) and the processing requests and results of this subsystem.
 */
public class LegacyRequestConversionHelper
{
    /**
     * Decodes the legacy request the host received: the request text and data of a CacheServerReq.
     */
    public static Object getLegacyRequestObject(String i_sProcessingRequestText, byte[] i_processingRequestData)
    {
        // Both the text and the data feed the request. It is returned as Object and must come back
        // unchanged to the other methods here, which cast it to CacheServerReq.
        CacheServerReq legacyRequest = new CacheServerReq();
        legacyRequest.initObjectFromURL(i_sProcessingRequestText, i_processingRequestData);
        return legacyRequest;
    }

    public static void fromLegacyProcessingRequest(Object i_legacyRequestObject, Locale i_productLocale,
                                                   IServerProcessingRequest o_processingRequest) throws PSSException
    {
        // The cast throws ClassCastException for any object that getLegacyRequestObject did not
        // make.
        CacheServerReqConversionHelper.fromCacheServerReq((CacheServerReq) i_legacyRequestObject, i_productLocale,
                o_processingRequest);
    }

    /**
     * Builds the legacy result: the text is the page-server result message, the data the bytes the
     * engine returned or else the response data of the converted CacheServerRes. A client asking
     * the same again gets the same result, so both are also the result for future requests.
     */
    public static void toLegacyProcessingResult(IServerProcessingResult i_processingResult,
                                                Object i_legacyRequestObject,
                                                String i_sSourceFilePath,
                                                InfoStoreRunTimeState i_infoStoreRunTimeState,
                                                int[] i_userRightsArray,
                                                List<IParameterField> i_parameters,
                                                Locale i_productLocale,
                                                AuditInfo io_auditInfo,
                                                StringHolder o_sProcessingResultText,
                                                ByteArrayHolder o_processingResultData,
                                                StringHolder o_sProcessingResultTextForFutureRequests,
                                                ByteArrayHolder o_processingResultDataForFutureRequests)
            throws PSSException
    {
        CacheServerReq legacyRequest = (CacheServerReq) i_legacyRequestObject;
        CacheServerRes legacyResult = new CacheServerRes();
        // Holders for the conversion to fill: forceNoCache starts false, and the data and the type
        // override may be left unset.
        ByteArrayHolder resultData = new ByteArrayHolder();
        BooleanHolder forceNoCache = new BooleanHolder(false);
        ObjectHolder<PagesProcResInfo.DataType> dataTypeOverride = new ObjectHolder<PagesProcResInfo.DataType>();

        // The conversion must run before the message is built, since the message reads the
        // forceNoCache and data type values it sets.
        CacheServerResConversionHelper.toCacheServerRes(i_processingResult, legacyRequest, i_infoStoreRunTimeState,
                i_parameters, i_productLocale, io_auditInfo, legacyResult, resultData, forceNoCache,
                dataTypeOverride);

        String sResultText = PageServerResultHelper.getPageServerResultMessage(legacyRequest, i_processingResult,
                i_sSourceFilePath, forceNoCache, dataTypeOverride.get());

        // A result without data of its own (a page number, a drill target, an error) is sent as the
        // response data of the converted result.
        byte[] data = resultData.get();
        // A null array and a zero-length one both count as no data of the engine's own.
        if (null == data || 0 == data.length)
            data = legacyResult.getResponseData();

        o_sProcessingResultText.set(sResultText);
        o_processingResultData.set(data);
        // The text and array given to the future-request holders are the very ones given for this
        // request.
        o_sProcessingResultTextForFutureRequests.set(sResultText);
        o_processingResultDataForFutureRequests.set(data);
    }

    /**
     * Builds the legacy error result of a failed request: the error is written into a CacheServerRes
     * whose response data is the result data; the text is that result's message. Nothing is kept for
     * future requests.
     */
    public static void toErrorLegacyProcessingResult(PSSException i_pssException,
                                                     Object i_legacyRequestObject,
                                                     StringHolder o_sProcessingResultText,
                                                     ByteArrayHolder o_processingResultData,
                                                     StringHolder o_sProcessingResultTextForFutureRequests,
                                                     ByteArrayHolder o_processingResultDataForFutureRequests)
    {
        CacheServerRes legacyResult = new CacheServerRes();
        // The request type is copied only from a CacheServerReq. For any other object, null
        // included, the error result keeps CacheServerRes's default type.
        if (i_legacyRequestObject instanceof CacheServerReq)
            legacyResult.setRequestType(((CacheServerReq) i_legacyRequestObject).getRequestType());
        // The error must be written in before makeURL and getResponseData read the result.
        CacheServerResConversionHelper.toErrorCacheServerRes(i_pssException, legacyResult);

        o_sProcessingResultText.set(legacyResult.makeURL());
        o_processingResultData.set(legacyResult.getResponseData());
        // Null here, unlike the success path, so no result is handed over for future requests.
        o_sProcessingResultTextForFutureRequests.set(null);
        o_processingResultDataForFutureRequests.set(null);
    }

    /**
     * Static helpers only; no instances.
     */
    private LegacyRequestConversionHelper()
    {
    }
}
