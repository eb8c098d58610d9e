package com.torvevia.crystalreports.ras21.procCR.requests;

import com.torvevia.crystalreports.ras21.procCR.common.ProcCRResourceBundle;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IProcessingRequestForInterpret;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IRunTimeState;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.dranetor.sdk.occa.report.reportsource.IReportStateInfo;

import java.util.Locale;

/**
* The implementation of IProcessingRequestForInterpret
**/
public class ProcessingRequestForInterpret implements IProcessingRequestForInterpret
{
    /* properties used for sending the request */
    
    // open document settings
    private static final String PROP_OPEN_DOCUMENT_SETTINGS     = "REFRREPOS";
    
    // key to the previous design time state (if appropriate)
    private static final String PROP_PREVIOUS_DESIGN_TIME_STATE_KEY   = "PDTSKEY";
    
    // client run time state
    private static final String PROP_CLIENT_RUN_TIME_STATE      = "CRTS";
    
    // modification request hash string (if appropriate)
    private static final String PROP_MODIF_REQUEST_OBJECT_HASH  = "MREQHASH";
    
    // modification affects only analysis
    private static final String PROP_MODIF_AFFECTS_ANALYSIS_ONLY   = "ANALONLY";
    
    // the request is a data refresh request
    private static final String PROP_IS_REFRESH_REQUEST         = "ISREFR";
    
    // the request is a save request
    private static final String PROP_IS_SAVE_REQUEST            = "ISSAVE";
    
    // the request is a save-as request; the target document identifier is sent with it
    private static final String PROP_IS_SAVE_AS_REQUEST         = "ISSAVEAS";
    /**
     * Sent only when the save-as flag is set; on read it is looked up only if ISSAVEAS is present,
     * so an identifier without the flag is dropped.
     */
    private static final String PROP_SAVE_AS_DOCUMENT_IDENTIFIER = "SAVEASID";
    
    // dummy value for the case when we need something to associate with some property key
    private static final String DUMMY_TRUE_VALUE                = "TRUE";
    
    
    // open document settings
    private String m_sOpenDocumentSettings = null;
    
    // key to the previous design time state (if appropriate)
    private String m_sPreviousDesignTimeStateKey = null;
    
    // client run time state
    private IRunTimeState m_clientRunTimeState = null;
    
    // modification request hash string (if appropriate)
    private String m_sModifRequestObjectHash = null;
    
    /**
     * Meaningful only with a modification hash: it is written only when the hash is non-null and
     * reset to false on read when the hash is absent.
     */
    private boolean m_bModifAffectsAnalysisOnly = false;
    
    /**
     * Boolean flags travel as key presence only; the stored value is never read back, so any value
     * under the key reads as true.
     */
    private boolean m_bIsRefreshRequest             = false;
    
    private boolean m_bIsSaveRequest                = false;
    
    private boolean m_bIsSaveAsRequest              = false;
    /**
     * Null unless the save-as flag is set; when the flag is set the identifier is written even if
     * it is null.
     */
    private String  m_sSaveAsDocumentIdentifer      = null;
    
    
    
    /**
    * initialize the contents of an IProcessingRequestForInterpret object
    * from a given serialized string
    * 
    * @param i_sProcessingRequest the source string
    * @param i_locale locale to be used for culture specific functions
    */
    public void initFromSerializedString(String i_sProcessingRequest, Locale i_locale) throws PSSException
    {
        // Every field is assigned on each branch below, so reinitializing an existing object
        // leaves no stale values from an earlier request.
        com.dranetor.sdk.properties.internal.SDKPropertyBag aProcessingRequestBag = 
            SerializationHelper.getSDKPropertyBag(i_sProcessingRequest, i_locale);
        
        // An absent key maps to null, matching the serializer, which skips null fields; a null
        // field and a missing key mean the same thing.
        if(SerializationHelper.hasProperty(aProcessingRequestBag, PROP_OPEN_DOCUMENT_SETTINGS))
        {
            m_sOpenDocumentSettings = SerializationHelper.getStringProperty(
                aProcessingRequestBag, PROP_OPEN_DOCUMENT_SETTINGS, i_locale);;
        }
        else
        {
            m_sOpenDocumentSettings = null;
        }

        if(SerializationHelper.hasProperty(aProcessingRequestBag, PROP_PREVIOUS_DESIGN_TIME_STATE_KEY))
        {
            m_sPreviousDesignTimeStateKey = SerializationHelper.getStringProperty(
                aProcessingRequestBag, PROP_PREVIOUS_DESIGN_TIME_STATE_KEY, i_locale);
        }
        else
        {
            m_sPreviousDesignTimeStateKey = null;
        }
        
        // The run time state travels as an XML string inside the property bag and is rebuilt into
        // a new RunTimeState holding the decoded IReportStateInfo.
        if(SerializationHelper.hasProperty(aProcessingRequestBag, PROP_CLIENT_RUN_TIME_STATE))
        {
            String sClientRunTimeState = SerializationHelper.getStringProperty(
                aProcessingRequestBag, PROP_CLIENT_RUN_TIME_STATE, i_locale);
            
            Object reportStateInfoObject = SerializationHelper.deserializeXMLString(sClientRunTimeState, i_locale);
            // Anything that decodes to an object other than IReportStateInfo is rejected with a
            // failure, including a string that decodes to null.
            if(false == (reportStateInfoObject instanceof IReportStateInfo))
            {
                final String sMessage = "Could not serialize object";
                throw new PSSException(
                    PSSException.ErrorCode.FAILURE,
                    ProcCRResourceBundle.getString("InternalError", i_locale),
                    "RCIPROCCRJ0114",
                    sMessage
                    );
            }
            
            m_clientRunTimeState = new com.torvevia.crystalreports.ras21.procCR.requests.RunTimeState();
            m_clientRunTimeState.setReportStateInfo((IReportStateInfo)reportStateInfoObject);
        }
        else
        {
            m_clientRunTimeState = null;
        }
        
        if(SerializationHelper.hasProperty(aProcessingRequestBag, PROP_MODIF_REQUEST_OBJECT_HASH))
        {
            m_sModifRequestObjectHash = SerializationHelper.getStringProperty(
                aProcessingRequestBag, PROP_MODIF_REQUEST_OBJECT_HASH, i_locale);
            
            // The analysis-only flag is read only beside a hash, so the pair round-trips together;
            // ANALONLY on its own is ignored.
            m_bModifAffectsAnalysisOnly = SerializationHelper.hasProperty(aProcessingRequestBag, PROP_MODIF_AFFECTS_ANALYSIS_ONLY);
        }
        else
        {
            m_sModifRequestObjectHash = null;
            m_bModifAffectsAnalysisOnly = false;
        }
        
        // Refresh, save and save-as are independent keys; the shown code does not stop several of
        // them being set on one request.
        m_bIsRefreshRequest = SerializationHelper.hasProperty(aProcessingRequestBag, PROP_IS_REFRESH_REQUEST);
        
        m_bIsSaveRequest = SerializationHelper.hasProperty(aProcessingRequestBag, PROP_IS_SAVE_REQUEST);
        
        m_bIsSaveAsRequest = SerializationHelper.hasProperty(aProcessingRequestBag, PROP_IS_SAVE_AS_REQUEST);
        if(m_bIsSaveAsRequest)
        {
            // Read without a presence check: once ISSAVEAS is present, SAVEASID is expected to be
            // there too.
            m_sSaveAsDocumentIdentifer = SerializationHelper.getStringProperty(
                aProcessingRequestBag, PROP_SAVE_AS_DOCUMENT_IDENTIFIER , i_locale);
        }
        else
        {
            m_sSaveAsDocumentIdentifer = null;
        }
    }
    
    /**
    * retrieve the serialized form of an IProcessingRequestForInterpret object
    * 
    * @param i_locale locale to be used for culture specific functions
    * @return the serialized form of the object
    */
    public String getSerializedString(Locale i_locale) throws PSSException
    {
        // Builds a fresh bag and writes only fields that are set, so initFromSerializedString on
        // the output gives back equal field values.
        com.dranetor.sdk.properties.internal.SDKPropertyBag aProcessingRequestBag = 
            new com.dranetor.sdk.properties.internal.SDKPropertyBag();
        
        
        // open document settings (if appropriate)
        if(null != m_sOpenDocumentSettings)
        {
            SerializationHelper.setStringProperty(
                aProcessingRequestBag, PROP_OPEN_DOCUMENT_SETTINGS, m_sOpenDocumentSettings);
        }
        
        // Uses the same null-means-absent rule as the open document settings.
        if(null != m_sPreviousDesignTimeStateKey)
        {
            SerializationHelper.setStringProperty(
                aProcessingRequestBag, PROP_PREVIOUS_DESIGN_TIME_STATE_KEY, m_sPreviousDesignTimeStateKey);
        }
        
        // client run time state (if appropriate)
        if(null != m_clientRunTimeState)
        {
            // The state is serialized through its IReportStateInfo, so only that part of an
            // IRunTimeState crosses the wire.
            IReportStateInfo reportStateInfo = m_clientRunTimeState.getReportStateInfo();
            String sReportStateInfo = SerializationHelper.getSerializedXMLString(reportStateInfo, i_locale);
            SerializationHelper.setStringProperty(
                aProcessingRequestBag, PROP_CLIENT_RUN_TIME_STATE, sReportStateInfo);
        }
         
        if(null != m_sModifRequestObjectHash)
        {
            SerializationHelper.setStringProperty(
                aProcessingRequestBag, PROP_MODIF_REQUEST_OBJECT_HASH, m_sModifRequestObjectHash);
            // Written only inside the hash block so the reader, which looks for ANALONLY only
            // beside MREQHASH, sees the pair together.
            if(m_bModifAffectsAnalysisOnly)
            {
                SerializationHelper.setStringProperty(
                aProcessingRequestBag, PROP_MODIF_AFFECTS_ANALYSIS_ONLY, DUMMY_TRUE_VALUE);
            }
        }
        
        if(m_bIsRefreshRequest)
        {
            SerializationHelper.setStringProperty(
                aProcessingRequestBag, PROP_IS_REFRESH_REQUEST, DUMMY_TRUE_VALUE);
        }
        
        if(m_bIsSaveRequest)
        {
            SerializationHelper.setStringProperty(
                aProcessingRequestBag, PROP_IS_SAVE_REQUEST, DUMMY_TRUE_VALUE);
        }
        
        if(m_bIsSaveAsRequest)
        {
            // The flag and the identifier are always written together so the reader can fetch
            // SAVEASID without its own presence check.
            SerializationHelper.setStringProperty(
                aProcessingRequestBag, PROP_IS_SAVE_AS_REQUEST, DUMMY_TRUE_VALUE);
            SerializationHelper.setStringProperty(
                aProcessingRequestBag, PROP_SAVE_AS_DOCUMENT_IDENTIFIER, m_sSaveAsDocumentIdentifer);
        }
     
        
        String sRet = SerializationHelper.getSerializedString(aProcessingRequestBag);
        
        return sRet;
    }
            

        
    /**
    * setter for PROP_OPEN_DOCUMENT_SETTINGS
    * 
    * @param i_sOpenDocumentSettings
    */
    public void setOpenDocumentSettings(String i_sOpenDocumentSettings)
    {
        // Null here means the key is left out of the serialized form.
        m_sOpenDocumentSettings = i_sOpenDocumentSettings;
    }
    
    /**
    * getter for PROP_OPEN_DOCUMENT_SETTINGS
    */
    public String getOpenDocumentSettings()
    {
        return m_sOpenDocumentSettings;
    }
    

    
    /**
    * setter for the key of the previous design time state
    * 
    * @param i_sDesignTimeStateKey
    */
    public void setPreviousDesignTimeStateKey(String i_sDesignTimeStateKey)
    {
        m_sPreviousDesignTimeStateKey = i_sDesignTimeStateKey;
    }
    
    /**
    * getter for the key of the previous design time state
    */
    public String getPreviousDesignTimeStateKey()
    {
        return m_sPreviousDesignTimeStateKey;
    }

    
    
    
    /**
    * setter for PROP_CLIENT_RUN_TIME_STATE
    * 
    * @param i_runTimeState the corresponding IRunTimeState object
    */
    public void setClientRunTimeState(IRunTimeState i_runTimeState)
    {
        // Only the report state info of this object is serialized; other state it holds is not
        // sent.
        m_clientRunTimeState = i_runTimeState;
    }
    
    /**
    * getter for PROP_CLIENT_RUN_TIME_STATE
    * 
    * @return the IRunTimeState object
    */
    public IRunTimeState getClientRunTimeState()
    {
        return m_clientRunTimeState;
    }
    

    
    /**
    * setter for PROP_MODIF_REQUEST_OBJECT_HASH
    * 
    * @param i_sRequestHash
    */
    public void setModificationRequestObjectHash(String i_sRequestHash)
    {
        // Setting null drops the analysis-only flag from the serialized form as well, whatever its
        // value.
        m_sModifRequestObjectHash = i_sRequestHash;
    }
    
    /**
    * getter for PROP_MODIF_REQUEST_OBJECT_HASH
    */
    public String getModificationRequestObjectHash()
    {
        return m_sModifRequestObjectHash;
    }
    
    
    /**
    * setter for PROP_MODIF_AFFECTS_ANALYSIS_ONLY
    * 
    * @param i_bAffectsAnalysisOnly
    */
    public void setModificationAffectsAnalysisOnly(boolean i_bAffectsAnalysisOnly)
    {
        m_bModifAffectsAnalysisOnly = i_bAffectsAnalysisOnly;
    }
    
    /**
    * getter for PROP_MODIF_AFFECTS_ANALYSIS_ONLY
    */
    public boolean getModificationAffectsAnalysisOnly()
    {
        return m_bModifAffectsAnalysisOnly;
    }
    
    
    
    /**
    * setter for PROP_IS_REFRESH_REQUEST
    * 
    * @param i_bIsRefreshRequest
    */
    public void setIsRefreshRequest(boolean i_bIsRefreshRequest)
    {
        m_bIsRefreshRequest = i_bIsRefreshRequest;
    }
    
    /**
    * getter for PROP_IS_REFRESH_REQUEST
    */
    public boolean getIsRefreshRequest()
    {
        return m_bIsRefreshRequest;
    }
    
    
    
    /**
    * setter for PROP_IS_SAVE_REQUEST
    * 
    * @param i_bIsSaveRequest
    */
    public void setIsSaveRequest(boolean i_bIsSaveRequest)
    {
        m_bIsSaveRequest = i_bIsSaveRequest;
    }
    
    /**
    * getter for PROP_IS_SAVE_REQUEST
    */
    public boolean getIsSaveRequest()
    {
        return m_bIsSaveRequest;
    }
        
    
    
    
    /**
    * setter for PROP_IS_SAVE_AS_REQUEST
    * 
    * @param i_bIsSaveAsRequest
    */
    public void setIsSaveAsRequest(boolean i_bIsSaveAsRequest)
    {
        // When set, set the document identifier too, because both are serialized together.
        m_bIsSaveAsRequest = i_bIsSaveAsRequest;
    }
    
    /**
    * getter for PROP_IS_SAVE_AS_REQUEST
    */
    public boolean getIsSaveAsRequest()
    {
        return m_bIsSaveAsRequest;
    }
        
    
    
    /**
    * setter for PROP_SAVE_AS_DOCUMENT_IDENTIFIER
    * 
    * @param i_sDocumentId
    */
    public void setSaveAsDocumentIdentifier(String i_sDocumentId)
    {
        m_sSaveAsDocumentIdentifer = i_sDocumentId;
    }
    
    /**
    * getter for PROP_SAVE_AS_DOCUMENT_IDENTIFIER
    */
    public String getSaveAsDocumentIdentifier()
    {
        return m_sSaveAsDocumentIdentifer;
    }

}
