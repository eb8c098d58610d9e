/*
 * Wraps a ProcessingRequest and keeps a parsed ProcessingCookie next to it. initFromSerialized
 * fills the wrapped request, then reads its cookie string into a ProcessingCookie.
 * setProcessingCookie goes the other way: it builds a ProcessingCookie and writes its serialized
 * string back into the wrapped request. The other accessors and both serializers forward straight
 * to the wrapped request and keep no state here. Open document settings are not stored at all.
 */
package com.torvevia.crystalreports.ras21.procCR.requests;

import com.torvevia.crystalreports.ras21.procCR.interfaces.IDesignTimeState;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IOpenDocumentSettings;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IProcessingCookie;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IRunTimeState;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IServerProcessingRequest;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;

import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * An IServerProcessingRequest implementation that
 * goes through the IProcessingCookie and transfers
 * everything else to the ProcessingRequest class.
 */
public class ServerProcessingRequest
    implements IServerProcessingRequest
{
    // thread-safe logger
    private static final Logger LOGGER = Logger.getLogger(
        "com.torvevia.crystalreports.ras21.procCR.requests.ServerProcessingRequest");

    /**
     * @see IServerProcessingRequest.initFromSerialized
     */
    public void initFromSerialized(String i_sProcessingRequestText,
                                   byte[] i_processingRequestData,
                                   Locale i_locale)
        throws PSSException
    {
        ProcessingRequest processingRequest = new ProcessingRequest();
        // The text and binary forms are parsed into the wrapped m_processingRequest. That field is
        // final, so the same object is refilled on each call rather than replaced.
        m_processingRequest.initFromSerialized(
            i_sProcessingRequestText,
            i_processingRequestData,
            i_locale);
        String sProcessingCookie = m_processingRequest.getProcessingCookie();
        // A null cookie string and a zero-length one both mean no cookie, so getProcessingCookie
        // returns null afterwards.
        if( (null != sProcessingCookie)
            && (0 != sProcessingCookie.length()) )
        {
            m_processingCookie = new ProcessingCookie();
            // m_processingCookie is assigned before parsing. If this throws PSSException, the
            // field holds the new, unparsed cookie rather than the previous one, while the wrapped
            // request is already filled.
            m_processingCookie.initFromSerializedString(sProcessingCookie, i_locale);
        }
        else
        {
            m_processingCookie = null;
        }
    }

    /**
     * @see IServerProcessingRequest.getSerializedString
     */
    public String getSerializedString(Locale i_locale)
        throws PSSException
    {
        // Output comes only from the wrapped request. The typed cookie reaches it solely through
        // the string stored by setProcessingCookie or by parsing.
        return m_processingRequest.getSerializedString(i_locale);
    }

    /**
     * @see IServerProcessingRequest.getSerializedByteArray
     */
    public byte[] getSerializedByteArray(Locale i_locale)
        throws PSSException
    {
        return m_processingRequest.getSerializedByteArray(i_locale);
    }

    /**
     * @see IServerProcessingRequest.setOpenDocumentSettings
     */
    public void setOpenDocumentSettings(IOpenDocumentSettings i_openDocumentSettings)
    {
        // open document settings are ignored
    }

    /**
     * @see IServerProcessingRequest.getOpenDocumentSettings
     */
    public IOpenDocumentSettings getOpenDocumentSettings()
    {
        // Always null, since setOpenDocumentSettings discards its argument.
        return null;
    }
    
    /**
     * @see IServerProcessingRequest.setPreviousDesignTimeState
     */
    public void setPreviousDesignTimeState(IDesignTimeState i_designTimeState)
    {
        // Design-time state, run-time state, real request object and command id live only in the
        // wrapped request; this class forwards without checking or keeping them.
        m_processingRequest.setPreviousDesignTimeState(i_designTimeState);
    }

    /**
     * @see IServerProcessingRequest.getPreviousDesignTimeState
     */
    public IDesignTimeState getPreviousDesignTimeState()
    {
        return m_processingRequest.getPreviousDesignTimeState();
    }

    /**
     * @see IServerProcessingRequest.setClientRunTimeState
     */
    public void setClientRunTimeState(IRunTimeState i_runTimeState)
    {
        m_processingRequest.setClientRunTimeState(i_runTimeState);
    }

    /**
     * @see IServerProcessingRequest.getClientRunTimeState
     */
    public IRunTimeState getClientRunTimeState()
    {
        return m_processingRequest.getClientRunTimeState();
    }

    /**
     * @see IServerProcessingRequest.setRealRequestObject
     */
    public void setRealRequestObject(Object i_realRequestObject)
    {
        m_processingRequest.setRealRequestObject(i_realRequestObject);
    }

    /**
     * @see IServerProcessingRequest.getRealRequestObject
     */
    public Object getRealRequestObject()
    {
        return m_processingRequest.getRealRequestObject();
    }

    /**
     * @see IServerProcessingRequest.setCommandId
     */
    public void setCommandId(int i_nCommandId)
    {
        m_processingRequest.setCommandId(i_nCommandId);
    }

    /**
     * @see IServerProcessingRequest.getCommandId
     */
    public int getCommandId()
    {
        return m_processingRequest.getCommandId();
    }

    /**
     * @see IServerProcessingRequest.setProcessingCookie
     */
    public void setProcessingCookie(IProcessingCookie i_processingCookie)
    {
        if( null == i_processingCookie )
        {
            m_processingCookie = null;
        }
        else
        {
            // The interface argument is turned into a new ProcessingCookie by copying its
            // timestamp, design-time state key and save point key. getProcessingCookie later
            // returns this new object, not the argument.
            m_processingCookie = new ProcessingCookie();

            m_processingCookie.setBaseDocumentTimestamp(
                i_processingCookie.getBaseDocumentTimestamp());
            m_processingCookie.setDesignTimeStateKey(
                i_processingCookie.getDesignTimeStateKey());
            m_processingCookie.setSavePointKey(
                i_processingCookie.getSavePointKey());
        }

        // Keeps the wrapped request's cookie string in step with the typed field: null when
        // cleared, else the new cookie's serialized form. Skipping this would leave serialization
        // carrying the old cookie.
        String sProcessingCookie = (null == m_processingCookie)
            ? null
            : m_processingCookie.getSerializedString();

        m_processingRequest.setProcessingCookie(sProcessingCookie);
    }

    /**
     * @see IServerProcessingRequest.getProcessingCookie
     */
    public IProcessingCookie getProcessingCookie()
    {
        // Returns the cookie last built by setProcessingCookie or parsed by initFromSerialized, or
        // null if neither produced one.
        return m_processingCookie;
    }

    // The actual processing request object
    private final ProcessingRequest m_processingRequest = new ProcessingRequest();

    // The processing cookie
    private ProcessingCookie m_processingCookie = null;
}
