package com.torvevia.crystalreports.ras21.procCR.common;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;

/**
 * A failure that still carries the engine's result object (an error ResultInfo), so the caller can
 * hand the engine's own error back to the client.
 */
public class CRResultObjectException extends PSSException
{
    /**
     * Held exactly as passed, with no check; the constructor accepts null, so a caller reading it
     * back must allow for that.
     */
    private final Object m_resultObject;

    public CRResultObjectException(Object i_resultObject,
                                   PSSException.ErrorCode i_eErrorCode,
                                   String i_sMessage,
                                   String i_sRootCause,
                                   String i_sDebugMessage)
    {
        super(i_eErrorCode, i_sMessage, i_sRootCause, i_sDebugMessage);
        m_resultObject = i_resultObject;
    }

    /**
     * Returns the object given to the constructor, typed as Object; the caller has to know and
     * cast its real type.
     */
    public Object getResultObject()
    {
        return m_resultObject;
    }
}
