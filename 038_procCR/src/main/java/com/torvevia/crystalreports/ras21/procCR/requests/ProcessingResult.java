package com.torvevia.crystalreports.ras21.procCR.requests;

import com.torvevia.crystalreports.ras21.procCR.common.ProcCRResourceBundle;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IProcessingResult;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IRunTimeState;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.dranetor.sdk.occa.report.reportsource.IReportStateInfo;
import com.dranetor.xml.serialization.IXMLSerializable;

import java.util.Locale;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The implementation of the IProcessingResult interface 
**/
public class ProcessingResult implements IProcessingResult
{
    /**
     * Used only for error logging when decoding the merged state or serializing the result object
     * fails.
     */
    private static final Logger LOGGER = Logger.getLogger(ProcessingResult.class.getName());
    
    // properties used for sending the result
    private static final String PROP_HAS_XML_RESULT             = "XMLRES";
    /**
     * Flag keys carry DUMMY_TRUE_VALUE; only whether the key is present matters when reading.
     */
    private static final String PROP_CLEAR_DESIGN_TIME_STATE    = "CLEARDTS";
    private static final String PROP_MERGED_RUN_TIME_STATE      = "RTS";
    private static final String PROP_PROCESSING_COOKIE          = "COOKIE";
    private static final String DUMMY_TRUE_VALUE                = "TRUE";

    /**
     * May hold ResultInfo, ByteArray, IXMLSerializable or byte[]; it is normalized through
     * ResultObjectHelper before being serialized.
     */
    private Object m_realResultObject;
    private boolean m_bClearDesignTimeState;
    private IRunTimeState m_mergedRunTimeState;
    private String m_sProcessingCookie;
    
    
    /**
    * initialize the contents of an IProcessingResult object
    * from its serialized form
    * @param i_sProcessingResultText The source string
    * @param i_processingResultData The serialized result data
    * @param i_locale The locale that will be used for any culture specific functions
    */
    public void initFromSerialized(String i_sProcessingResultText, byte[] i_processingResultData, Locale i_locale) throws PSSException
    {
        // The property bag text holds the metadata; the result payload itself arrives separately
        // as bytes.
        com.dranetor.sdk.properties.internal.SDKPropertyBag aProcessingResultBag = 
            SerializationHelper.getSDKPropertyBag(i_sProcessingResultText, i_locale);

       
        // initialize the result object
        if(SerializationHelper.hasProperty(aProcessingResultBag, PROP_HAS_XML_RESULT))
        {
            // XMLRES tells the reader whether the bytes are XML to decode or a raw payload to keep
            // as the byte array itself.
            m_realResultObject = SerializationHelper.deserializeXMLByteArray(i_processingResultData, i_locale);
        }
        else
        {
            m_realResultObject = i_processingResultData;
        }

        
        // initialize m_bClearDesignTimeState
        m_bClearDesignTimeState = SerializationHelper.hasProperty(aProcessingResultBag, PROP_CLEAR_DESIGN_TIME_STATE);
        
        
        // initialize m_mergedRunTimeState
        if(SerializationHelper.hasProperty(aProcessingResultBag, PROP_MERGED_RUN_TIME_STATE))
        {
            String sReportStateInfo = SerializationHelper.getStringProperty(
                aProcessingResultBag, PROP_MERGED_RUN_TIME_STATE, i_locale);
            Object reportStateInfoObject = SerializationHelper.deserializeXMLString(sReportStateInfo, i_locale );
            // A payload that does not decode to IReportStateInfo is logged and turned into a
            // failure instead of leaving a partial state.
            if(false == (reportStateInfoObject instanceof IReportStateInfo))
            {
                final String sMessage = "Could not serialize object";
                if(LOGGER.isEnabledFor(Level.ERROR))
                {
                    LOGGER.error(sMessage);
                }
                
                throw new PSSException(
                    PSSException.ErrorCode.FAILURE,
                    ProcCRResourceBundle.getString("InternalError", i_locale),
                    "RCIPROCCRJ0115",
                    sMessage
                );
            }

            // Each read builds a new RunTimeState, so objects passed in earlier through the setter
            // are replaced, not changed.
            m_mergedRunTimeState = new RunTimeState();
            m_mergedRunTimeState.setReportStateInfo((IReportStateInfo)reportStateInfoObject);
        }
        else
        {
            m_mergedRunTimeState = null;
        }
        
        // initialize m_sProcessingCookie
        if(SerializationHelper.hasProperty(aProcessingResultBag, PROP_PROCESSING_COOKIE))
        {
            m_sProcessingCookie = SerializationHelper.getStringProperty(
                aProcessingResultBag, PROP_PROCESSING_COOKIE, i_locale);
        }
        else
        {
            m_sProcessingCookie = null;
        }
    }
    
    /**
    * retrieve the serialized form of an IProcessingResult object
    * @param i_locale The locale that will be used for any culture specific functions
    * @return the serialized form of the object
    */
    public String getSerializedString(Locale i_locale) throws PSSException
    {
        com.dranetor.sdk.properties.internal.SDKPropertyBag aProcessingResultBag = 
            new com.dranetor.sdk.properties.internal.SDKPropertyBag();

        
        // mark whether the result object is XML serializable
        Object finalResultObject = ResultObjectHelper.makeFinalResultObject(m_realResultObject, i_locale);
        // XMLRES is derived from the normalized object, so it agrees with how
        // getSerializedByteArray encodes the same object; ResultInfo is marked XML only when it is
        // IXMLSerializable.
        if(finalResultObject instanceof IXMLSerializable)
        {
            SerializationHelper.setStringProperty(
                aProcessingResultBag, PROP_HAS_XML_RESULT, DUMMY_TRUE_VALUE);
        }

        // serialize m_bClearDesignTimeState
        if(m_bClearDesignTimeState)
        {
            SerializationHelper.setStringProperty(
                aProcessingResultBag, PROP_CLEAR_DESIGN_TIME_STATE, DUMMY_TRUE_VALUE);
        }
        
        
        // serialize m_mergedRunTimeState
        if(null != m_mergedRunTimeState)
        {
            IReportStateInfo reportStateInfo = m_mergedRunTimeState.getReportStateInfo();
            // A state without report state info is left out, which the reader then sees as no
            // merged state at all.
            if(null != reportStateInfo)
            {
                String sReportStateInfo = SerializationHelper.getSerializedXMLString(reportStateInfo, i_locale);
                SerializationHelper.setStringProperty(
                    aProcessingResultBag, PROP_MERGED_RUN_TIME_STATE, sReportStateInfo);
            }
        }
        
        // serialize m_sProcessingCookie
        if(null != m_sProcessingCookie)
        {
            SerializationHelper.setStringProperty(
                aProcessingResultBag, PROP_PROCESSING_COOKIE, m_sProcessingCookie);
        }
        
         
        String sRetSerialized = SerializationHelper.getSerializedString(aProcessingResultBag);
        
        return sRetSerialized;
    }
    
    
    /**
    * if the final result object is a byte [], this method returns it as it is
    * otherwise, this method returns its serialized XML byte array
    * if serialization fails, this method returns an empty byte array
    * @param i_locale The locale that will be used for any culture specific functions
    * @return an byte [] that reperesents the result object
    */
    public byte[] getSerializedByteArray(Locale i_locale)
    {
        // A null or unexpected object becomes an error ResultInfo here, so the bytes sent always
        // describe some result.
        Object resultObj = ResultObjectHelper.makeFinalResultObject(m_realResultObject, i_locale);
        
        byte[] arrRetBytes = null;
        // Raw bytes pass through untouched; this covers ByteArray too, since normalization turns
        // it into byte[].
        if(resultObj instanceof byte[])
        {
            arrRetBytes = (byte[])resultObj;
        }
        else 
        {
            try
            {
                arrRetBytes = SerializationHelper.getSerializedXMLByteArray(resultObj, i_locale);
            }
            catch (PSSException except)
            {
                final String sMessage = "Could not serialize result object";
                if(LOGGER.isEnabledFor(Level.ERROR))
                {
                    LOGGER.error(sMessage, except);
                }
                
                // Serialization failure yields an empty array instead of an exception so the
                // caller always receives bytes; the cause is only logged.
                arrRetBytes = new byte[0];
            }
        }
        
        return arrRetBytes;
    }
    
    
    /**
    * setter for the real result object 
    * @param i_realResultObject A result object of one of the following types:
    *   <li>ResultInfo
    *   <li>ByteArray
    *   <li>IXMLSerializable
    *   <li>byte []
    */
    public void setRealResultObject(Object i_realResultObject)
    {
        m_realResultObject = i_realResultObject;
    }
    
    /**
    * getter for the real result object
    * @return The real result object
    */
    public Object getRealResultObject()
    {
        return m_realResultObject;
    }
    
    
    
    /**
    * setter for m_bClearDesignTimeState
    * @param i_bClearDesignTimeState The new boolean value
    */
    public void setClearDesignTimeState(boolean i_bClearDesignTimeState)
    {
        m_bClearDesignTimeState = i_bClearDesignTimeState;
    }
    
    /**
    * getter for m_bClearDesignTimeState
    * @return The internal boolean value
    */
    public boolean getClearDesignTimeState()
    {
        return m_bClearDesignTimeState;
    }
    
    
    /**
    * setter for m_mergedRunTimeState
    * @param i_runTimeState The new runtime state value
    */
    public void setMergedRunTimeState(IRunTimeState i_runTimeState)
    {
        m_mergedRunTimeState = i_runTimeState; 
    }
    
    /**
    * getter for m_mergedRunTimeState
    * @return The internal runtime state 
    */
    public IRunTimeState getMergedRunTimeState()
    {
        return m_mergedRunTimeState;
    }
    
    
    
    
    /**
    * setter for m_sProcessingCookie
    * @param i_sProcessingCookie the cookie
    */
    public void setProcessingCookie(String i_sProcessingCookie)
    {
        m_sProcessingCookie = i_sProcessingCookie;
    }
    
    /**
    * getter for m_sProcessingCookie
    * @return the internal cookie
    */
    public String getProcessingCookie()
    {
        return m_sProcessingCookie;
    }
    
}
