/*
 * Wraps a ProcessingResult and keeps a parsed ProcessingCookie next to it. Parsing fills the
 * wrapped result first, then turns its cookie string into a ProcessingCookie. Setting a cookie
 * builds a new ProcessingCookie and writes its serialized string back into the wrapped result. The
 * result object, clear-design-time-state flag and merged run-time state are forwarded untouched,
 * and serialization comes only from the wrapped result.
 */
package com.torvevia.crystalreports.ras21.procCR.requests;

import com.torvevia.crystalreports.ras21.procCR.interfaces.IProcessingCookie;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IRunTimeState;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IServerProcessingResult;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;

import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * An IServerProcessingResult implementation that
 * goes through the IProcessingCookie and transfers
 * everything else to the ProcessingResult class.
 */
public class ServerProcessingResult
    implements IServerProcessingResult
{
    // thread-safe logger
    private static final Logger LOGGER = Logger.getLogger(
        "com.torvevia.crystalreports.ras21.procCR.requests.ServerProcessingResult");

    /**
     * @see IServerProcessingResult.initFromSerialized
     */
    public void initFromSerialized(String i_sProcessingResultText,
                                   byte[] i_processingResultData,
                                   Locale i_locale)
        throws PSSException
    {
        // The wrapped m_processingResult is final and is refilled in place on every call.
        m_processingResult.initFromSerialized(
            i_sProcessingResultText,
            i_processingResultData,
            i_locale);

        String sProcessingCookie = m_processingResult.getProcessingCookie();
        // Null and zero-length cookie strings are treated alike and leave no cookie.
        if( (null != sProcessingCookie)
            && (0 != sProcessingCookie.length()) )
        {
            m_processingCookie = new ProcessingCookie();
            // The field is assigned before parsing, so a PSSException here leaves a new, unparsed
            // cookie in it.
            m_processingCookie.initFromSerializedString(sProcessingCookie, i_locale);
        }
        else
        {
            m_processingCookie = null;
        }
    }

    /**
     * @see IServerProcessingResult.getSerializedString
     */
    public String getSerializedString(Locale i_locale)
        throws PSSException
    {
        // Only the wrapped result is serialized. The cookie appears in the output only as the
        // string that setProcessingCookie or parsing left in it.
        return m_processingResult.getSerializedString(i_locale);
    }

    /**
     * @see IServerProcessingResult.getSerializedByteArray
     */
    public byte[] getSerializedByteArray(Locale i_locale)
        throws PSSException
    {
        return m_processingResult.getSerializedByteArray(i_locale);
    }

    /**
     * @see IServerProcessingResult.setRealResultObject
     */
    public void setRealResultObject(Object i_realResultObject)
    {
        m_processingResult.setRealResultObject(i_realResultObject);
    }

    /**
     * @see IServerProcessingResult.getRealResultObject
     */
    public Object getRealResultObject()
    {
        return m_processingResult.getRealResultObject();
    }

    /**
     * @see IServerProcessingResult.setClearDesignTimeState
     */
    public void setClearDesignTimeState(boolean i_bClearDesignTimeState)
    {
        // This flag and the merged run-time state are stored only in the wrapped result.
        m_processingResult.setClearDesignTimeState(i_bClearDesignTimeState);
    }

    /**
     * @see IServerProcessingResult.getClearDesignTimeState
     */
    public boolean getClearDesignTimeState()
    {
        return m_processingResult.getClearDesignTimeState();
    }

    /**
     * @see IServerProcessingResult.setMergedRunTimeState
     */
    public void setMergedRunTimeState(IRunTimeState i_runTimeState)
    {
        m_processingResult.setMergedRunTimeState(i_runTimeState);
    }

    /**
     * @see IServerProcessingResult.getMergedRunTimeState
     */
    public IRunTimeState getMergedRunTimeState()
    {
        return m_processingResult.getMergedRunTimeState();
    }

    /**
     * @see IServerProcessingResult.setProcessingCookie
     */
    public void setProcessingCookie(IProcessingCookie i_processingCookie)
    {
        if( null == i_processingCookie )
        {
            m_processingCookie = null;
        }
        else
        {
            // The caller's three cookie values are copied into a fresh ProcessingCookie, so
            // getProcessingCookie returns this object rather than the argument.
            m_processingCookie = new ProcessingCookie();
            m_processingCookie.setBaseDocumentTimestamp(
                i_processingCookie.getBaseDocumentTimestamp());
            m_processingCookie.setDesignTimeStateKey(
                i_processingCookie.getDesignTimeStateKey());
            m_processingCookie.setSavePointKey(
                i_processingCookie.getSavePointKey());
        }

        // Writing the serialized cookie, or null when cleared, into the wrapped result keeps its
        // string and the typed field matching.
        String sProcessingCookie = (null == m_processingCookie)
            ? null
            : m_processingCookie.getSerializedString();

        m_processingResult.setProcessingCookie(sProcessingCookie);
    }

    /**
     * @see IServerProcessingResult.getProcessingCookie
     */
    public IProcessingCookie getProcessingCookie()
    {
        // This is null after setProcessingCookie(null) or after parsing an empty or missing cookie
        // string.
        return m_processingCookie;
    }

    // The actual processing result object
    private final ProcessingResult m_processingResult = new ProcessingResult();

    // The processing cookie
    private ProcessingCookie m_processingCookie = null;
}
