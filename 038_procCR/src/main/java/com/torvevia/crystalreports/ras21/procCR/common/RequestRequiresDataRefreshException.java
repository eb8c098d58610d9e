package com.torvevia.crystalreports.ras21.procCR.common;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;

/**
 * Utility class for saying a PSSException requires a data refresh.
 */
public class RequestRequiresDataRefreshException extends PSSException
{
    /**
     * Constructor.
     * 
     * @param i_eErrorCode      user-level error code
     * @param i_sMessage        user-level message, possibly localized
     * @param i_sRootCause      RCI key of root cause of the exception
     * @param i_sDebugMessage   developer-level debug message, possibly localized
     */
    public RequestRequiresDataRefreshException(PSSException.ErrorCode i_eErrorCode, 
                                               String i_sMessage, 
                                               String i_sRootCause, 
                                               String i_sDebugMessage)
    {
        // This only passes values to the parent; callers catch this type to tell a refresh-needed
        // failure apart from other PSSExceptions.
        super(i_eErrorCode, i_sMessage, i_sRootCause, i_sDebugMessage);
    }
}
