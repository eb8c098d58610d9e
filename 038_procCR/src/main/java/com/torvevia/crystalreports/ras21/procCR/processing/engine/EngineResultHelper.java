package com.torvevia.crystalreports.ras21.procCR.processing.engine;

import com.dranetor.proxy.remoteagent.ResultInfo;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Helper class for ResultInfo objects
 * 
 */
final class EngineResultHelper {
    /**
     * Our object Logger
     */
    private static final Logger LOGGER = Logger
            .getLogger("com.torvevia.crystalreports.ras21.procCR.processing.engine.EngineResultHelper");

    /**
     * Determine if the specified ResultInfo object represent an error result. This is determined by examining if the
     * ResultInfo is non-null and its result code is different from zero.
     * 
     * @param i_resultInfo
     *            the resultinfo object to evaluate
     * 
     * @return true if the ResultInfo object is non-null and contains a non-zero result code, otherwise return false
     */
    public static boolean isErrorResult(ResultInfo i_resultInfo) {
        // A null ResultInfo counts as success, so callers can pass the result of a call that
        // produced no ResultInfo without a separate null check.
        boolean bRet = (null != i_resultInfo) && (i_resultInfo.getResultCode() != 0);
        return bRet;
    }

    /**
     * Helper method that traces a ResultInfo object to the logger
     * 
     * @param i_resultInfo
     *            the ResultInfo describing the error result
     */
    public static void traceErrorResult(ResultInfo i_resultInfo) {
        // The argument must be non-null; unlike isErrorResult, this method dereferences it
        // immediately.
        ReportSDKException except = i_resultInfo.getErrorException();

        StringBuilder sb = new StringBuilder();
        sb.append("ResultInfo( ");
        sb.append("resultCode=<");
        sb.append(i_resultInfo.getResultCode());
        sb.append("> ");
        sb.append("errorMsg=<");
        sb.append(i_resultInfo.getErrorMsg());
        sb.append("> ");
        sb.append("errorSource=<");
        sb.append(i_resultInfo.getErrorSource());
        sb.append("> ");
        sb.append("fileName=<");
        sb.append(i_resultInfo.getFileName());
        sb.append("> ");
        sb.append("lineNumber=<");
        sb.append(i_resultInfo.getLineNumber());
        sb.append("> ");

        // The root cause identifier is added only when an exception is attached, so the message
        // stays well-formed for results built without one.
        if (null != except) {
            sb.append("exceptionRCI=<");
            sb.append(except.getRootCauseIdentifier());
            sb.append("> ");
        }
        sb.append(")");

        // The message is assembled even when ERROR logging is disabled; only the logger call
        // itself is skipped.
        if (LOGGER.isEnabledFor(Level.ERROR)) {
            if (null != except) {
                // Log exception object with message. This will have good traces for stack traces.
                LOGGER.error(sb.toString(), except);
            } else {
                // Log message, if except is null, its stack trace can't be shown
                LOGGER.error(sb.toString());
            }
        }
    }

    /**
     * Helper method that can generate a ResultInfo from a ReportSDKException.
     * 
     * @param except
     *            the ReportSDKException to transform into a ResultInfo, it can be null
     * 
     * @return the ResultInfo generated from the ReportSDKException, null if the specified exception was null.
     */
    public static ResultInfo createResultInfoFromReportSDKException(ReportSDKException except) {
        ResultInfo resultInfo = null;

        // A null exception yields a null ResultInfo rather than an empty success result, so
        // callers must be ready for null.
        if (except != null) {
            resultInfo = new ResultInfo();
            resultInfo.setErrorException(except);
            // The result code comes from the exception's error code, so isErrorResult reports an
            // error only when that code is non-zero.
            resultInfo.setResultCode(except.errorCode());
            resultInfo.setErrorMsg(except.getMessage());
            resultInfo.setErrorRCI(except.getRootCauseIdentifier());
        }

        return resultInfo;
    }

    // no instantiation
    private EngineResultHelper() {
    }
}
