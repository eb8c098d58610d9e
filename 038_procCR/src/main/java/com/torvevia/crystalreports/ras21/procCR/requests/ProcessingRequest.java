/*
 * Models a processing request whose state is split across two serialized forms. The text form,
 * parsed by ProcessingRequestForInterpret, supplies the open-document settings and the client
 * run-time state. The byte array holds an XML-serialized EROM PropertyBag carrying the
 * modification history, the real request object (as an XML string), the command id and the
 * processing cookie. getSerializedByteArray writes only the bag's contents, and
 * getSerializedString returns an empty string whatever the state is. The previous design-time
 * state is rebuilt from its modification history alone.
 */
package com.torvevia.crystalreports.ras21.procCR.requests;

import com.torvevia.crystalreports.ras21.procCR.common.ProcCRResourceBundle;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IDesignTimeState;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IProcessingRequest;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IRunTimeState;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.dranetor.proxy.remoteagent.CompoundRequest;
import com.dranetor.sdk.occa.report.lib.PropertyBag;

import java.util.Locale;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class is the concrete implementation of the IProcessingRequest
 * interface.
 * 
 */
public class ProcessingRequest implements IProcessingRequest
{
    /**
     * Constructor for ProcessingRequest.
     */
    public ProcessingRequest()
    {
    }

    /**  
    * {@inheritDoc}
    */
    public void initFromSerialized(String i_sProcessingRequestText, byte[] i_processingRequestData,
                                   Locale i_locale) throws PSSException
    {
        // DEAL WITH OPENDOCUMENTSETTINGS
        ProcessingRequestForInterpret procRequestFromText =
            new ProcessingRequestForInterpret();
        // The text is parsed first, so any failure here propagates before the byte array is
        // examined.
        procRequestFromText.initFromSerializedString(i_sProcessingRequestText, i_locale);
        m_sOpenDocumentSettings = procRequestFromText.getOpenDocumentSettings();
        m_clientRunTimeState = procRequestFromText.getClientRunTimeState();

        // DEAL WITH PREVDESIGNTIMESTATE/REALREQUESTOBJECT/COMMANDID WHICH COME OUT OF A PROPERTYBAG

        // deserialize the EROM PropertyBag from out of the byte array
        Object eromPropertyBagObject = SerializationHelper.deserializeXMLByteArray(i_processingRequestData,
                                                                                   i_locale);
        // instanceof is false for null, so a null result and any non-PropertyBag result both end
        // in an INTERNAL PSSException.
        if (!(eromPropertyBagObject instanceof PropertyBag))
        {
            String sMessage = "Processing request data is not an EROM property bag";
            if (LOGGER.isEnabledFor(Level.ERROR))
            {
                LOGGER.error("Processing request data is not an EROM property bag");
            }
            throw new PSSException(PSSException.ErrorCode.INTERNAL,
                                   ProcCRResourceBundle.getString("InternalError",
                                                                  i_locale),
                                   "RCIPROCCRJ0112",
                                   "Processing request data is not an EROM property bag"); 
        }
        // From here on, missing keys are handled by the EROM PropertyBag getters, except for the
        // modification history, which is checked with containsKey.
        PropertyBag eromPropertyBag = (PropertyBag) eromPropertyBagObject;

        // initialize DESIGN TIME STATE (if present)
        m_prevDesignTimeState = getDesignTimeStateFromBag(eromPropertyBag, i_locale);

        // initialize REAL REQUEST OBJECT (as deserialized from string)
        String sRealRequestObject = eromPropertyBag.getStringValue(PROP_REAL_REQUEST_OBJECT);
        // The real request object is stored as an XML string inside the XML-serialized bag, so it
        // is decoded a second time here.
        m_realRequestObject = SerializationHelper.deserializeXMLString(sRealRequestObject,
                                                                       i_locale);

        // initialize COMMAND ID
        m_nCommandId = eromPropertyBag.getIntValue(PROP_COMMAND_ID);

        // initialize PROCESSING COOKIE
        m_sProcessingCookie = eromPropertyBag.getStringValue(PROP_PROCESSING_COOKIE);

    } // End initFromSerialized

    /** 
    * {@inheritDoc}
    */
    public String getSerializedString(Locale i_locale) throws PSSException
    {
        // The returned value does not depend on any field, so the text-side settings are never
        // serialized by this class.
        String sRet = "";
        return sRet;
    }

    /** 
    * {@inheritDoc}
    */
    public byte[] getSerializedByteArray(Locale i_locale) throws PSSException
    {
        // put the steps in reverse from the loading of this class

        // PUT ALL THE THINGS THAT GO INTO A PROPERTYBAG IN THE PROPERTYBAG

        // create the EROM PropertyBag
        PropertyBag eromPropertyBag = new PropertyBag();

        // add the DESIGN TIME STATE (if present)
        addDesignTimeStateToBag(m_prevDesignTimeState, i_locale, eromPropertyBag);

        // add the REAL REQUEST OBJECT
        String sRealRequestObject = SerializationHelper.getSerializedXMLString(m_realRequestObject,
                                                                               i_locale);
        // The request object is serialized to an XML string first, and that string is what the bag
        // stores.
        eromPropertyBag.putStringValue(PROP_REAL_REQUEST_OBJECT, sRealRequestObject);

        // add COMMAND ID
        eromPropertyBag.putIntValue(PROP_COMMAND_ID, m_nCommandId);

        // add PROCESSING COOKIE
        eromPropertyBag.putStringValue(PROP_PROCESSING_COOKIE, m_sProcessingCookie);

        // AND SERIALIZE TO A BYTE ARRAY
        byte[] retBytes = SerializationHelper.getSerializedXMLByteArray(eromPropertyBag,
                                                                        i_locale);
        // The bag is serialized as a whole, and initFromSerialized reverses this with
        // deserializeXMLByteArray.
        return retBytes;
    } // End getSerializedByteArray

    /** 
    * {@inheritDoc}
    */
    public void setOpenDocumentSettings(String i_sOpenDocumentSettings)
    {
        m_sOpenDocumentSettings = i_sOpenDocumentSettings;
    }

    /** 
    * {@inheritDoc}
    */
    public String getOpenDocumentSettings()
    {
        return m_sOpenDocumentSettings;
    }

    /** 
    * {@inheritDoc}
    */
    public void setPreviousDesignTimeState(IDesignTimeState i_designTimeState)
    {
        m_prevDesignTimeState = i_designTimeState;
    }

    /** 
    * {@inheritDoc}
    */
    public IDesignTimeState getPreviousDesignTimeState()
    {
        return m_prevDesignTimeState;
    }

    /** 
    * {@inheritDoc}
    */
    public void setClientRunTimeState(IRunTimeState i_runTimeState)
    {
        m_clientRunTimeState = i_runTimeState;
    }

    /** 
    * {@inheritDoc}
    */
    public IRunTimeState getClientRunTimeState()
    {
        return m_clientRunTimeState;
    }

    /** 
    * {@inheritDoc}
    */
    public void setRealRequestObject(Object i_realRequestObject)
    {
        m_realRequestObject = i_realRequestObject;
    }

    /** 
    * {@inheritDoc}
    */
    public Object getRealRequestObject()
    {
        return m_realRequestObject;
    }

    /** 
    * {@inheritDoc}
    */
    public void setCommandId(int i_nCommandId)
    {
        m_nCommandId = i_nCommandId;
    }

    /** 
    * {@inheritDoc}
    */
    public int getCommandId()
    {
        return m_nCommandId;
    }

    /** 
    * {@inheritDoc}
    */
    public void setProcessingCookie(String i_sProcessingCookie)
    {
        m_sProcessingCookie = i_sProcessingCookie;
    }

    /** 
    * {@inheritDoc}
    */
    public String getProcessingCookie()
    {
        return m_sProcessingCookie;
    }

    /**
     * Writes nothing when the state or its history is null. The reading side then finds no key and
     * gives a null previous design-time state.
     */
    private static void addDesignTimeStateToBag(IDesignTimeState i_designTimeState,
                                                Locale i_locale,
                                                PropertyBag io_eromPropertyBag)
        throws PSSException
    {
        CompoundRequest modificationHistory = null;
        if (null != i_designTimeState)
        {
            modificationHistory = i_designTimeState.getModificationHistory();
        }

        if (null != modificationHistory)
        {
            // The CompoundRequest is stored as XML text, and getDesignTimeStateFromBag decodes it
            // back.
            String sModHistory = SerializationHelper.getSerializedXMLString(modificationHistory,
                                                                            i_locale);
            io_eromPropertyBag.putStringValue(PROP_MODIFICATION_HISTORY, sModHistory);
        }
    }

    /**
     * Returns null when the history key is absent. Otherwise it decodes the history and requires a
     * CompoundRequest.
     */
    private static IDesignTimeState getDesignTimeStateFromBag(PropertyBag i_eromPropertyBag,
                                                              Locale i_locale)
        throws PSSException
    {
        IDesignTimeState retDesignTimeState = null;
        if (i_eromPropertyBag.containsKey(PROP_MODIFICATION_HISTORY))
        {
            String sModHistory = i_eromPropertyBag.getStringValue(PROP_MODIFICATION_HISTORY);
            Object modHistoryObject = SerializationHelper.deserializeXMLString(sModHistory,
                                                                               i_locale);
            // A null or wrong-typed result is logged and thrown as an INTERNAL PSSException,
            // instead of giving a state without a history.
            if (null == modHistoryObject ||
                !(modHistoryObject instanceof CompoundRequest))
            {
                String sMessage = "Modification history is not a CompoundRequest";
                if (LOGGER.isEnabledFor(Level.ERROR))
                {
                    LOGGER.error("Modification history is not a CompoundRequest");
                }
                throw new PSSException(PSSException.ErrorCode.INTERNAL,
                                       ProcCRResourceBundle.getString("InternalError",
                                                                      i_locale),
                                       "RCIPROCCRJ0113",
                                       "Modification history is not a CompoundRequest"); 
   
            }

            // A new DesignTimeState is built that holds only the decoded history.
            retDesignTimeState = new DesignTimeState();
            retDesignTimeState.setModificationHistory((CompoundRequest) modHistoryObject);
        }
        return retDesignTimeState;
    }

    // File-level/"MAIN" settings
    private String m_sOpenDocumentSettings = null;
    /**
     * The previous design-time state is filled from the byte array, while the client run-time
     * state comes from the text form.
     */
    private IDesignTimeState m_prevDesignTimeState = null;
    private IRunTimeState m_clientRunTimeState = null;

    // Request-level settings
    private Object m_realRequestObject = null;
    /**
     * A command id that was never set is written as 0.
     */
    private int m_nCommandId = 0;
    private String m_sProcessingCookie = null;


    private static final Logger LOGGER =
        Logger.getLogger("com.torvevia.crystalreports.ras21.procCR.requests.ProcessingRequest");

    /**
     * These keys are shared by the reading and writing methods and must stay in step for a round
     * trip.
     */
    private static final String PROP_MODIFICATION_HISTORY = "MODHIST";

    private static final String PROP_REAL_REQUEST_OBJECT = "REQUEST";

    private static final String PROP_COMMAND_ID = "COMMAND";

    private static final String PROP_PROCESSING_COOKIE = "COOKIE";

}
