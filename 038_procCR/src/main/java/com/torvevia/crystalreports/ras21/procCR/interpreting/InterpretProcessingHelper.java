package com.torvevia.crystalreports.ras21.procCR.interpreting;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.StringPropertyBag;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInterpretedProcessingRequest;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * This class is used to return interpretations of the request so that they can be used internally.
 *
 */
public abstract class InterpretProcessingHelper {

    ////////////////////////////////////////////////////////////
    // Begin Constants
    ////////////////////////////////////////////////////////////

    /**
     * Prefix for logon entry in string property bags.
     */
    private static final String LOGON_KEY_PREFIX = "LOGON:";

    /**
     * Prefix for parameter entry in string property bags.
     */
    private static final String PARAMETER_KEY_PREFIX = "PARAM:";

    /**
     * Record selection formula key.
     */
    private static final String RECORD_SELECTION_KEY = "SELECT";
    
    /**
     * Group selection formula key.
     */
    private static final String GROUP_SELECTION_KEY = "GROUP";

    /**
     * View time selection formula key.
     */
    private static final String VIEW_TIME_SELECTION_KEY = "VTS";

    /**
     * NULL value string that we will put in to denote a null (there is a distinction).
     */
    private static final String NULL_VALUE_STR = "none";

    /**
     * Hash value prefix to a hash value.
     * NOTE - This MUST be a different string from NULL_VALUE_STR.
     */
    private static final String HASH_VALUE_PREFIX = "H";

    ////////////////////////////////////////////////////////////
    // End Constants
    ////////////////////////////////////////////////////////////

    public static void fillInterpretedProcessingResult(final InterpretProcessingInput i_interpretProcessingInput,
                                                       final Locale i_locale,
                                                       final IInterpretedProcessingRequest o_interpretedProcessingRequest) throws PSSException
    {
        // The three flags are copied as they are, so a command can mark more than one of refresh,
        // save and save-as if the request helpers report it that way.
        o_interpretedProcessingRequest.setIsRefreshRequest(i_interpretProcessingInput.bIsRefreshRequest);
        o_interpretedProcessingRequest.setIsSaveRequest(i_interpretProcessingInput.bIsSaveRequest);
        o_interpretedProcessingRequest.setIsSaveAsRequest(i_interpretProcessingInput.bIsSaveAsRequest);
        // The identifier is only touched for a save-as request; other requests leave it at
        // whatever the interpreted request already holds.
        if ( i_interpretProcessingInput.bIsSaveAsRequest)
        {
            o_interpretedProcessingRequest.setSaveAsDocumentIdentifier(null);
        }

        // Two separate bags: values that affect the data stage go into dataProperties and values
        // that affect only the analysis stage go into analysisProperties. A key lands in exactly
        // one of them.
        StringPropertyBag dataProperties = new StringPropertyBag();
        StringPropertyBag analysisProperties = new StringPropertyBag();
        // Logon entries always go to the data bag. Their "LOGON:" keys cannot collide with the
        // "PARAM:" keys or the fixed selection keys written next.
        addLogonProperties(i_interpretProcessingInput.mapLogonInfoHashes,i_locale,dataProperties);
        addParameterProperties(i_interpretProcessingInput.mapParameterValueHashes,i_interpretProcessingInput.setAnalysisParameterIds,i_locale,dataProperties,analysisProperties);
        addSelectionFormulaProperties(i_interpretProcessingInput.sRecordSelectionFormulaHash,
                                        i_interpretProcessingInput.sGroupSelectionFormulaHash,
                                        i_interpretProcessingInput.sViewTimeSelectionFormulaHash,
                                        i_locale,
                                        dataProperties,
                                        analysisProperties);
        // The bags are handed over only after all three add steps, so the request never sees a
        // partly filled bag.
        o_interpretedProcessingRequest.setDataProperties(dataProperties);
        o_interpretedProcessingRequest.setAnalysisProperties(analysisProperties);

        //get modifications per document
        String sDataModifications = getNonNullHashString(i_interpretProcessingInput.sDesignTimeStateDataHash);
        // Each hash becomes "H" plus the hash, or "none" when it is null. For example, "abc" gives
        // "Habc" and null gives "none", so an absent state stays distinct from any real hash.
        String sAnalysisModifications = getNonNullHashString(i_interpretProcessingInput.sDesignTimeStateAnalysisHash);

        // The previous design time hashes use the same encoding. A missing previous key (first
        // state) shows as "none".
        String sDataModificationHistory = getNonNullHashString(i_interpretProcessingInput.sPreviousDesignTimeStateDataHash);
        String sAnalysisModificationHistory = getNonNullHashString(i_interpretProcessingInput.sPreviousDesignTimeStateAnalysisHash);
        
        // This tests the raw hash, not sDataModifications, because the encoded string is never
        // null and would always read as present. Only the data hash decides; a null analysis hash
        // does not change this flag.
        boolean bDataModificationsExist = (null != i_interpretProcessingInput.sDesignTimeStateDataHash ) ?
                true: false;

        o_interpretedProcessingRequest.setDataModifications(sDataModifications);
        o_interpretedProcessingRequest.setAnalysisModifications(sAnalysisModifications);
        o_interpretedProcessingRequest.setDataModificationsExist(bDataModificationsExist);
        o_interpretedProcessingRequest.setDataModificationHistory(sDataModificationHistory);
        o_interpretedProcessingRequest.setAnalysisModificationHistory(sAnalysisModificationHistory);

        //set user specific data properties
        o_interpretedProcessingRequest.setUserSpecificSavedDataProperties(null);
        o_interpretedProcessingRequest.setUserSpecificLiveDataProperties(null);

        // Caching support is always reported as false here, whatever the input holds.
        o_interpretedProcessingRequest.setClientSupportsCaching(false);
        
        //can specify appropriate audit event information here for failures
        o_interpretedProcessingRequest.setFailureAuditEventTypeId(1002);
        // The failure audit type and status are fixed values, the same for every request.
        o_interpretedProcessingRequest.setFailureAuditEventStatus(1);
    }


    /**
     * Adds each logon info hash to the data properties, keyed by LOGON_KEY_PREFIX plus the logon info id.
     *
     * @param i_mapLogonInfoHashes Map of logon info ids to hashes.
     * @param i_locale
     * @param io_dataProperties Receives the logon properties.
     * @throws PSSException
     */
    private static void addLogonProperties(final Map i_mapLogonInfoHashes, final Locale i_locale,
                                           final StringPropertyBag io_dataProperties) throws PSSException
    {
        // Iterates every entry; an empty map adds nothing. Each key and value must be a String or
        // the cast throws ClassCastException. Map keys are unique, so no logon key is written
        // twice.
        Set logonEntrySet = i_mapLogonInfoHashes.entrySet();
        Iterator logonIterator = logonEntrySet.iterator();
        while(logonIterator.hasNext() ){
            Map.Entry mapEntry = (Map.Entry)logonIterator.next();
            String sLogonInfoId = (String)mapEntry.getKey();
            String sLogonInfoHash = (String)mapEntry.getValue();

            // For example, logon id "7" gives key "LOGON:7".
            String sPropertyKey = LOGON_KEY_PREFIX + sLogonInfoId;
            io_dataProperties.setProperty(sPropertyKey, sLogonInfoHash);
        }
    }

    /**
     * Adds each parameter value hash, keyed by PARAMETER_KEY_PREFIX plus the parameter field id,
     * to the analysis properties if the parameter is an analysis parameter, otherwise to the data properties.
     *
     * @param i_mapParameterValueHashes Map of parameter field ids to value hashes.
     * @param i_setAnalysisParameterIds Set of analysis parameter ids (keys, not values) for parameters.
     * @param i_locale
     * @param io_dataProperties Receives the non-analysis parameters.
     * @param io_analysisProperties Receives the analysis parameters.
     * @throws PSSException
     */
    private static void addParameterProperties(final Map i_mapParameterValueHashes, final Set i_setAnalysisParameterIds,
                                               final Locale i_locale, final StringPropertyBag io_dataProperties,
                                               final StringPropertyBag io_analysisProperties) throws PSSException
    {
        // Every parameter hash is routed by id: an id found in i_setAnalysisParameterIds goes to
        // the analysis bag, and any other id goes to the data bag.
        Set parameterEntrySet = i_mapParameterValueHashes.entrySet();
        Iterator parameterIterator = parameterEntrySet.iterator();
        while(parameterIterator.hasNext() )
        {
            Map.Entry mapEntry = (Map.Entry)parameterIterator.next();
            String sParameterFieldId = (String)mapEntry.getKey();
            String sParameterValueHash = (String)mapEntry.getValue();
            
            // Membership uses the raw field id, not the prefixed key. The set must hold ids in the
            // same form as the map keys.
            boolean bIsAnalysis = i_setAnalysisParameterIds.contains(sParameterFieldId);

            // For example, field id "3" gives key "PARAM:3". The prefix keeps an id such as
            // "SELECT" apart from the record selection key.
            String sPropertyKey = PARAMETER_KEY_PREFIX + sParameterFieldId;
            if ( bIsAnalysis ) {
                io_analysisProperties.setProperty(sPropertyKey, sParameterValueHash);
            } else {
                io_dataProperties.setProperty(sPropertyKey, sParameterValueHash);
            }
        }
    }

    /**
     * Adds the record and group selection formula keys to the data properties and the
     * view time selection formula key to the analysis properties.
     *
     * @param i_sRecordSelectionFormulaKey
     * @param i_sGroupSelectionFormulaKey
     * @param i_sViewTimeSelectionFormulaKey
     * @param i_locale
     * @param io_dataProperties
     * @param io_analysisProperties
     * @throws PSSException
     */
    private static void addSelectionFormulaProperties(final String i_sRecordSelectionFormulaKey,
                                                      final String i_sGroupSelectionFormulaKey,
                                                      final String i_sViewTimeSelectionFormulaKey,
                                                      final Locale i_locale,
                                                      final StringPropertyBag io_dataProperties,
                                                      final StringPropertyBag io_analysisProperties) throws PSSException
    {
        // All three keys are always written, even when the hash is null, so the bags always carry
        // the selection entries. Record and group selection are data-stage values; view time
        // selection is analysis-stage.
        io_dataProperties.setProperty(RECORD_SELECTION_KEY, i_sRecordSelectionFormulaKey);
        io_dataProperties.setProperty(GROUP_SELECTION_KEY, i_sGroupSelectionFormulaKey);
        io_analysisProperties.setProperty(VIEW_TIME_SELECTION_KEY, i_sViewTimeSelectionFormulaKey);
    }

    /**
     * Add hash prefix. A null hash appears as NULL_VALUE_STR.
     * @param i_sHash
     * @return An hash string (prefixed with an 'H' character), or NULL_VALUE_STR for a null hash.
     */
    private static String getNonNullHashString(final String i_sHash)
    {
        // No "H"-prefixed string can equal "none", because the prefix differs from the first
        // letter of "none". This is why the two constants must differ.
        String sRet = (null == i_sHash ) ?
                NULL_VALUE_STR : HASH_VALUE_PREFIX + i_sHash;
        return sRet;
    }

}
