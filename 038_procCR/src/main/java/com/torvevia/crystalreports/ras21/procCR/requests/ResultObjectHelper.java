/*
 * Turns processing outcomes into the objects a result carries. makeFinalResultObject normalizes a
 * stored result: ResultInfo, byte[] and IXMLSerializable values pass through, a ByteArray is
 * unwrapped into a primitive array, and null or any other type is replaced by an error ResultInfo
 * from makeErrorResultObject. makeErrorResultObject maps an exception to a ResultInfo with a
 * numeric code, a message and the top stack frame's file and line. ProcessingResult calls
 * makeFinalResultObject both when marking the XML flag and when producing the result bytes.
 */
package com.torvevia.crystalreports.ras21.procCR.requests;

import com.torvevia.crystalreports.ras21.procCR.common.CRSecurityException;
import com.torvevia.crystalreports.ras21.procCR.common.ProcCRResourceBundle;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.dranetor.proxy.remoteagent.ResultCode;
import com.dranetor.proxy.remoteagent.ResultInfo;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.report.lib.ByteArray;
import com.dranetor.sdk.occa.report.lib.ReportSDKError;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.lib.ReportSDKInvalidDBDriverException;
import com.dranetor.xml.serialization.IXMLSerializable;

import java.util.Locale;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
* helpers for building and checking result objects
* 
**/
public abstract class ResultObjectHelper
{
    private static final Logger LOGGER = Logger.getLogger(ResultObjectHelper.class.getName());

    /**
     * test whether a given result object contains an error
     * @param i_resultObject the given result object
     * @return true if the result object is a ResultInfo with a failed result code
     */
    public static boolean isErrorResultObject(Object i_resultObject)
    {
        // Null also lands here, because instanceof is false for null, so only a ResultInfo can
        // ever count as an error.
        if(!(i_resultObject instanceof ResultInfo))
        {
            return false;
        }
        
        ResultInfo resultInfo = (ResultInfo)i_resultObject;
        boolean bRetIsErrorResult = ResultCode.FAILED(resultInfo.getResultCode());
        return bRetIsErrorResult;
    }
    
    /**
     * The checks run in sequence and a later match overwrites the code, so a
     * ReportSDKExceptionBase always ends with its own errorCode. A null argument yields the
     * generic code with no message and no file or line.
     */
    public static Object makeErrorResultObject(Throwable i_except)
    {
        ResultInfo retResultInfo = new ResultInfo();
        // generic failure code
        int nErrorCode = -2147217388;
        boolean isD2DErr = false;
    	
        // Only a wrapped invalid-driver exception whose SDK error is direct2DataReportNotSupported
        // is handled here. It sets the message early and raises isD2DErr so the message step below
        // leaves that text untouched.
        if (i_except instanceof SDKException.ExceptionWrapper)
        {
            Throwable e1 = ((SDKException.ExceptionWrapper)i_except).getCause();
            if (e1 instanceof ReportSDKInvalidDBDriverException)
            {
                ReportSDKInvalidDBDriverException db1 = (ReportSDKInvalidDBDriverException)e1;
                if (ReportSDKError.direct2DataReportNotSupported.equals(db1.getSDKError()))
                {
                    retResultInfo.setErrorMsg(db1.getMessage());
                    // data source not supported
                    nErrorCode = -2147213237;
                    isD2DErr = true;
                }
            }
        }
        
        if (i_except instanceof CRSecurityException)
        {
            nErrorCode = -2147467259;
        }
        
        if(i_except instanceof com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase)
        {
            ReportSDKExceptionBase sdkException = (ReportSDKExceptionBase)i_except;
            
            nErrorCode = sdkException.errorCode();
        }
        
        retResultInfo.setResultCode(nErrorCode);
        
        if(LOGGER.isInfoEnabled())
        {
            LOGGER.info("Converting exception to ResultInfo [code is " + nErrorCode + "]", i_except);
        }
        
        
        // A PSSException message gets its root cause appended in brackets, as "text [cause]"; any
        // other non-null exception contributes its plain message.
        if (!isD2DErr)
        {
            if (i_except instanceof PSSException)
            {
                PSSException pssException = (PSSException)i_except;
                retResultInfo.setErrorMsg(pssException.getMessage() + " [" + pssException.getRootCause() + "]");
            }
            else if(null != i_except)
            {
                retResultInfo.setErrorMsg(i_except.getMessage());
            }
        }
        
        // Only the innermost frame is recorded; a null exception or an empty stack trace leaves
        // the file name and line number unset.
        StackTraceElement[] stackTrace = (null != i_except) ? i_except.getStackTrace() : null;
        StackTraceElement topStackElem = (null != stackTrace && stackTrace.length > 0) ? stackTrace[0] : null;
        if(null != topStackElem)
        {
            retResultInfo.setFileName(topStackElem.getFileName());
            retResultInfo.setLineNumber(topStackElem.getLineNumber());
        }
        
        
        return retResultInfo;
    }
    
    /**
     * Always returns a non-null object: every branch either passes through a value already checked
     * by instanceof, builds an array, or builds a new ResultInfo.
     */
    public static Object makeFinalResultObject(Object i_resultObject, Locale i_locale)
    {
        Object retResultObj;
        // A missing result is reported as an error ResultInfo instead of null, so callers can
        // serialize it like any other result.
        if(null == i_resultObject)
        {
            String sMessage = "i_resultObject is null";
            PSSException pssExcept = new PSSException(
                PSSException.ErrorCode.FAILURE,
                ProcCRResourceBundle.getString("InternalError", i_locale),
                "RCIPROCCRJ0117",
                sMessage
            );
            
            if(LOGGER.isInfoEnabled())
            {
                LOGGER.info(sMessage, pssExcept);
            }
            
            retResultObj = makeErrorResultObject(pssExcept);
        }
        else if(i_resultObject instanceof ResultInfo)
        {
            retResultObj = i_resultObject;
        }
        else if(i_resultObject instanceof ByteArray)
        {
            // Unwrapping to byte[] lets ProcessingResult.getSerializedByteArray return the bytes
            // directly instead of trying XML serialization.
            retResultObj = makePrimitiveByteArray((ByteArray)i_resultObject);
        }
        else if(i_resultObject instanceof byte[])
        {
            retResultObj = i_resultObject;
        }
        else if(i_resultObject instanceof IXMLSerializable)
        {
            retResultObj = i_resultObject;
        }
        else
        {
            // Unknown types are not thrown back to the caller; they become an error ResultInfo
            // logged at error level, whereas the null case above is logged only at info level.
            final String sMessage = "i_resultObject has an unexpected type";
            PSSException pssExcept = new PSSException(
                PSSException.ErrorCode.INTERNAL,
                ProcCRResourceBundle.getString("InternalError", i_locale),
                "RCIPROCCRJ0118",
                sMessage
            );
            
            if(LOGGER.isEnabledFor(Level.ERROR))
            {
                LOGGER.error(sMessage, pssExcept);
            }
            
            retResultObj = makeErrorResultObject(pssExcept);
        }
        
        return retResultObj;
    }

    /**
     * A null wrapper or null contents both yield an empty array, so the caller never receives
     * null; otherwise the array from getBytes is returned as it is.
     */
    private static byte[] makePrimitiveByteArray(ByteArray i_byteArray)
    {
        byte[] barrRetBytes;

        if (null == i_byteArray)
        {
            barrRetBytes = new byte[0];
        }
        else if (null == i_byteArray.getBytes())
        {
            barrRetBytes = new byte[0];
        }
        else
        {
            barrRetBytes = i_byteArray.getBytes();
        }

        return barrRetBytes;
    }
}
