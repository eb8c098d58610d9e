/*
 * Computes the string hash keys that identify report states. Each key is built by serializing
 * state objects to XML for a given locale and passing the text through UniqueHashKeyHelper's
 * encoder. getDesignTimeStateKey chains a modification hash (such as getRequestObjectHash returns)
 * onto the previous design time key, its request count and a run time key (such as
 * getRunTimeStateKey returns). getRunTimeStateKey splits a merged run time state's report state
 * info into data and analysis parts and hashes each part. getRunTimeStateItemHashKeys hashes logon
 * infos, parameter values and formulas one by one; all methods are static and keep no state
 * between calls.
 */
package com.torvevia.crystalreports.ras21.procCR.requesthelper;

import com.torvevia.crystalreports.ras21.procCR.common.UniqueHashKeyHelper;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IDesignTimeStateKey;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IRunTimeStateKey;
import com.torvevia.crystalreports.ras21.procCR.requests.DesignTimeStateKey;
import com.torvevia.crystalreports.ras21.procCR.requests.RunTimeStateKey;
import com.torvevia.crystalreports.ras21.procCR.requests.SerializationHelper;
import com.torvevia.crystalreports.ras21.procCR.stateinfo.ConnectionInfoHelper;
import com.torvevia.crystalreports.ras21.procCR.stateinfo.MergedRunTimeState;
import com.torvevia.crystalreports.ras21.procCR.stateinfo.ParameterFieldHelper;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IConnectionInfo;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.Values;
import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.sdk.occa.report.reportsource.IReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.ReportStateInfo;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * This helper is used for computing the various types of hash
 *  keys used by the state key manager.
 */
public abstract class StateHashKeyHelper {
    /**
     * This structure is used by the state key manager to verify
     *  that a new state is getting the correct state item keys.
     */
    public static class RunTimeStateItemHashKeys {
        /**
         * Maps connection info id to the encoded hash of that logon info's serialized XML; as a
         * TreeMap its keys iterate in sorted order, and a repeated id keeps only the last hash
         * put.
         */
        public final Map mapLogonInfoHashes          = new TreeMap();
        /**
         * Maps parameter field id to the encoded hash of its current values; fields with no
         * current values get no entry, so a field with no values and an absent field look the same
         * here.
         */
        public final Map mapParameterValueHashes     = new TreeMap();
        /**
         * Starts as the empty string, so a result built from a null state, or from one without
         * report state info, carries "" in all three formula hashes and empty maps.
         */
        public       String sRecordSelectionFormulaHash  = "";
        public       String sGroupSelectionFormulaHash   = "";
        public       String sViewTimeSelectionFormulaHash= "";
    };
    
    /**
     * Get the (encoded) hash key for the given request object
     *  and command id.  This (encoded) hash key can then be used
     *  as part of a modification design time state key.
     */
    public static String getRequestObjectHash (
            final int    i_nCommandId, 
            final Object i_requestObject,
            final Locale i_locale) 
    throws PSSException {
        // The command id and the serialized request are combined into a readable key and then
        // encoded; e.g. command 42 with a null request passes {"42", null} to getReadableHashKey.
        final String [] sarrHashComponents = new String [2];
        // Concatenating with "" turns the int into its decimal text, e.g. 42 becomes "42".
        sarrHashComponents[0] = "" + i_nCommandId;
        if (null == i_requestObject) {
            sarrHashComponents[1] = null;
        } else {
            // The locale is passed on, so the hash is taken over the locale-dependent
            // serialization of the request object.
            final String sRealRequestObject =
                SerializationHelper.getSerializedXMLString (i_requestObject, i_locale);
            sarrHashComponents[1] = sRealRequestObject;
        }
        // The readable key is built first and then encoded, so the returned string is the encoded
        // form, not the readable one.
        final String sReadableHash = UniqueHashKeyHelper.getReadableHashKey (sarrHashComponents);
        final String sRetHash      = UniqueHashKeyHelper.getEncodedHashKey (sReadableHash);
        return sRetHash;
    }
    
    /**
     * Get the new design time state key, based on all the relevant information.
     * Note that the locale parameter is not used here.
     */
    public static IDesignTimeStateKey getDesignTimeStateKey (
            final IDesignTimeStateKey i_prevDesignTimeStateKey,
            final IRunTimeStateKey    i_mergedRunTimeStateKey,
            final String              i_sModifRequestObjectHash,
            final boolean             i_bModifAffectsAnalysisOnly,
            final Locale              i_locale)
    throws PSSException {
        IDesignTimeStateKey retDesignTimeStateKey;
        
        // With no modification hash no new design state is derived: a null previous key gives
        // null, otherwise a fresh DesignTimeStateKey copies both stage hashes and the request
        // count unchanged, so the caller gets a distinct object rather than the previous key
        // itself.
        if (null == i_sModifRequestObjectHash) {
            if (null == i_prevDesignTimeStateKey) {
                retDesignTimeStateKey = null;
            } else {
                retDesignTimeStateKey = new DesignTimeStateKey();
                retDesignTimeStateKey.setDataStageDTSHash     (i_prevDesignTimeStateKey.getDataStageDTSHash     ());
                retDesignTimeStateKey.setAnalysisStageDTSHash (i_prevDesignTimeStateKey.getAnalysisStageDTSHash ());
                retDesignTimeStateKey.setRequestCount         (i_prevDesignTimeStateKey.getRequestCount         ());
            }
        } else {
            // The key text is the stage hash being replaced, "$", the request count, then
            // "$"-prefixed run time hashes and the modification hash. Example: previous data hash
            // "D", count 3, a data-stage change, run time hashes "R1" and "R2", modification hash
            // "M" give "D$3$R1$R2$M", which is encoded into the new data hash while the count
            // becomes 4.
            retDesignTimeStateKey = new DesignTimeStateKey();
    
            final StringBuffer keyBuf = new StringBuffer();
            if (null == i_prevDesignTimeStateKey) {
                // Without a previous key the text starts "$0" and the count starts at 1, so the
                // first modification is hashed as if following request 0 with no stage hash.
                keyBuf.append ("$0");    // RequestCount
                retDesignTimeStateKey.setRequestCount (1);
            } else {
                // Only the hash of the stage being changed is chained in; an analysis-only change
                // builds on the previous analysis hash and leaves the data hash out of the text,
                // and the data hash is then copied over unchanged.
                if (i_bModifAffectsAnalysisOnly) {
                    if (null != i_prevDesignTimeStateKey.getAnalysisStageDTSHash ()) {
                        keyBuf.append (i_prevDesignTimeStateKey.getAnalysisStageDTSHash ());
                    }
                } else {
                    if (null != i_prevDesignTimeStateKey.getDataStageDTSHash ()) {
                        keyBuf.append (i_prevDesignTimeStateKey.getDataStageDTSHash ());
                    }
                }
                // The "$" and count are appended even when the chained stage hash is null, so the
                // request count is part of every chained key text.
                keyBuf.append ("$");
                keyBuf.append (i_prevDesignTimeStateKey.getRequestCount ());
                retDesignTimeStateKey.setRequestCount (i_prevDesignTimeStateKey.getRequestCount () + 1);
            }
            // Absent run time hashes add nothing, not even the separator.
            if (null != i_mergedRunTimeStateKey) {
                if (null != i_mergedRunTimeStateKey.getDataStageRTSHash ()) {
                    keyBuf.append ("$");
                    keyBuf.append (i_mergedRunTimeStateKey.getDataStageRTSHash ());
                }
                if (null != i_mergedRunTimeStateKey.getAnalysisStageRTSHash ()) {
                    keyBuf.append ("$");
                    keyBuf.append (i_mergedRunTimeStateKey.getAnalysisStageRTSHash ());
                }
            }
            keyBuf.append ("$");
            keyBuf.append (i_sModifRequestObjectHash);
            // The whole chained text is encoded in one step, so the result depends on the previous
            // stage hash, the count, the run time hashes and the modification hash together.
            final String sDTSHash = UniqueHashKeyHelper.getEncodedHashKey (keyBuf.toString());
    
            // The new hash replaces only the affected stage; the other stage keeps the previous
            // key's hash, or null when there was no previous key.
            if (i_bModifAffectsAnalysisOnly) {
                retDesignTimeStateKey.setDataStageDTSHash     (null == i_prevDesignTimeStateKey
                                                               ? null 
                                                               : i_prevDesignTimeStateKey.getDataStageDTSHash ());
                retDesignTimeStateKey.setAnalysisStageDTSHash (sDTSHash);
            } else {
                retDesignTimeStateKey.setDataStageDTSHash     (sDTSHash);
                retDesignTimeStateKey.setAnalysisStageDTSHash (null == i_prevDesignTimeStateKey
                                                               ? null 
                                                               : i_prevDesignTimeStateKey.getAnalysisStageDTSHash ());
            }
        }
        return retDesignTimeStateKey;
    }
    
    /** 
     * Get the run time state key, based on the run time state hash keys from the
     *  given merged run time state.
     * The hash codings are based on a serialization that depends on the given locale.
     */
    public static IRunTimeStateKey getRunTimeStateKey (
            final MergedRunTimeState i_runTimeState,
                  Set                i_setAnalysisParamIds,
            final int                i_nCommandId,
            final Object             i_realRequestObject,
            final Locale             i_locale) 
    throws PSSException {
        // A null set of analysis parameter ids is treated as empty, so every parameter field then
        // counts as data.
        if (null == i_setAnalysisParamIds) {
            i_setAnalysisParamIds = new TreeSet();
        }
        // A null merged state or one without report state info gives a null key.
        final IReportStateInfo inputReportStateInfo =
            (null == i_runTimeState ? null : i_runTimeState.getReportStateInfo ());
        final IReportStateInfo resultReportStateInfo = inputReportStateInfo;
        
        IRunTimeStateKey retRunTimeStateKey;
        
        if (null == resultReportStateInfo) {
            retRunTimeStateKey = null;
        } else {
            String sDataRTSHash;
            String sAnalysisRTSHash;
            // The flag stays true unless there is no view-time selection formula, the analysis id
            // set is non-empty, and the report has no parameter fields; only then is the report
            // state hashed whole as data with a null analysis hash. With an empty id set the split
            // path still runs.
            boolean bMightHaveAnalysisProperty = true;  // Optimistic.
            if (null != resultReportStateInfo.getViewTimeSelectionFormula()  &&  
                    0 != resultReportStateInfo.getViewTimeSelectionFormula().length()) {
                bMightHaveAnalysisProperty = true;
            } else if (null != i_setAnalysisParamIds  &&  i_setAnalysisParamIds.size() > 0) {
                if (null != resultReportStateInfo.getParameterFields()  &&  
                        resultReportStateInfo.getParameterFields().size() > 0) {
                    bMightHaveAnalysisProperty = true;
                } else {
                    bMightHaveAnalysisProperty = false;
                }
            }
            if (bMightHaveAnalysisProperty) {
                // The split is done on a clone so that setting its parameter fields and formula
                // does not change the report state info held by the merged run time state.
                final IReportStateInfo dataReportStateInfo = 
                    (IReportStateInfo) (((IClone) resultReportStateInfo).clone (true));
                // The analysis part starts as a new ReportStateInfo and receives only the analysis
                // parameter fields and the view-time selection formula.
                final IReportStateInfo analysisReportStateInfo = new ReportStateInfo ();
    
                final Fields originalDataFields = dataReportStateInfo.getParameterFields ();
                // When the clone has no parameter fields, neither part is given a Fields
                // collection and only the formula is moved.
                if (null != originalDataFields) {
                    final Fields dataFields     = new Fields ();
                    final Fields analysisFields = new Fields ();
                    splitParameterFields (originalDataFields, i_setAnalysisParamIds, i_locale, dataFields, analysisFields);
                    dataReportStateInfo    .setParameterFields (dataFields);
                    analysisReportStateInfo.setParameterFields (analysisFields);
                }
                
                // Swaps the view-time selection formula: the analysis part gets the original
                // formula and the data part gets whatever a new ReportStateInfo holds, so the
                // view-time formula is hashed with the analysis part, not the data part.
                final String sViewTimeSelection = dataReportStateInfo.getViewTimeSelectionFormula ();
                dataReportStateInfo    .setViewTimeSelectionFormula (analysisReportStateInfo.getViewTimeSelectionFormula ());
                analysisReportStateInfo.setViewTimeSelectionFormula (sViewTimeSelection);
                
                // Each part hashes to null when hasInformation finds nothing in it, e.g. an
                // analysis part with no analysis parameters and no view-time formula.
                sDataRTSHash     = getRunTimeStateHashKey (dataReportStateInfo    , i_locale);
                sAnalysisRTSHash = getRunTimeStateHashKey (analysisReportStateInfo, i_locale);
            } else {
                sDataRTSHash     = getRunTimeStateHashKey (resultReportStateInfo, i_locale);
                sAnalysisRTSHash = null;
            }
            // When both hashes are null or empty the result is null rather than a key with two
            // empty hashes.
            if ((null == sDataRTSHash  ||  0 == sDataRTSHash.length ())  &&
                    (null == sAnalysisRTSHash  ||  0 == sAnalysisRTSHash.length ())) {
                retRunTimeStateKey = null;
            } else {
                retRunTimeStateKey = new RunTimeStateKey ();
                retRunTimeStateKey.setDataStageRTSHash     (sDataRTSHash);
                retRunTimeStateKey.setAnalysisStageRTSHash (sAnalysisRTSHash);
            }
        }
        return retRunTimeStateKey;
    }
    
    /**
     * Get the run time state item hash keys for the given merged run time state.
     * This API is used by the state key manager to verify the run time state keys.
     */
    public static RunTimeStateItemHashKeys getRunTimeStateItemHashKeys (
            final MergedRunTimeState i_mergedRunTimeState,
            final Locale             i_locale)
    throws PSSException {
        // Returned even when the state is null, with empty maps and "" formula hashes.
        final RunTimeStateItemHashKeys retHashKeys = new RunTimeStateItemHashKeys ();

        if (null != i_mergedRunTimeState) {
            if (null != i_mergedRunTimeState.getReportStateInfo ()) {
                final IReportStateInfo reportStateInfo = i_mergedRunTimeState.getReportStateInfo ();
                
                final ConnectionInfos logonInfos = reportStateInfo.getDatabaseLogOnInfos ();
                if (null != logonInfos) {
                    addLogonInfoHashKeys (logonInfos, i_locale, retHashKeys.mapLogonInfoHashes);
                }
                final Fields parameterFields = reportStateInfo.getParameterFields ();
                if (null != parameterFields) {
                    addParameterValueHashKeys (parameterFields, i_locale, retHashKeys.mapParameterValueHashes);
                }

                // Each formula's own text is encoded without XML serialization, and it is passed
                // to the encoder even when null or empty.
                final String sRecordSelectionFormula = reportStateInfo.getSelectionFormula ();
                retHashKeys.sRecordSelectionFormulaHash = UniqueHashKeyHelper.getEncodedHashKey (sRecordSelectionFormula);

                final String sGroupSelectionFormula = reportStateInfo.getGroupSelectionFormula ();
                retHashKeys.sGroupSelectionFormulaHash = UniqueHashKeyHelper.getEncodedHashKey (sGroupSelectionFormula);

                final String sViewTimeSelectionFormula = reportStateInfo.getViewTimeSelectionFormula ();
                retHashKeys.sViewTimeSelectionFormulaHash = UniqueHashKeyHelper.getEncodedHashKey (sViewTimeSelectionFormula);
            }
        }
        
        return retHashKeys;
    }
    
    //////////////////////////////////////////////////////////////////////////
    //
    // PRIVATE METHODS
    //
    //////////////////////////////////////////////////////////////////////////
    
    /**
     * Get the result OCCA report state info that results from applying the
     *  given command id and request object to the given input report state info.
     */
    private static IReportStateInfo getResultReportStateInfo (
            final IReportStateInfo i_inputReportStateInfo, 
            final int              i_nCommandId, 
            final Object           i_realRequestObject, 
            final Locale           i_locale) {
        IReportStateInfo retReportStateInfo = null;
        retReportStateInfo = i_inputReportStateInfo;
        if (RequestInterpretationHelper.isModificationRequest (i_nCommandId)) {
            // Stub: the request object is not yet applied to the input report state info.
        }
        return retReportStateInfo;
    }
    
    /**
     * Split the given original fields collection into
     *  a set of data fields and a set of analysis fields,
     *  according to whether each parameter name exists in the
     *  list of analysis parameter ids.
     */
    private static void splitParameterFields (
            final Fields i_originalFields,
            final Set    i_setAnalysisParamIds, 
            final Locale i_locale, 
            final Fields o_dataFields, 
            final Fields o_analysisFields) {
        // Both output collections must be supplied; a null one throws IllegalArgumentException
        // before any field is moved.
        if (null == o_dataFields) {
            throw new IllegalArgumentException ();
        }
        if (null == o_analysisFields) {
            throw new IllegalArgumentException ();
        }
        // A null original collection leaves both outputs untouched.
        if (null != i_originalFields) {
            final int numFields = i_originalFields.size ();
            for (int fieldIndex = 0; fieldIndex < numFields; fieldIndex ++) {
                final IParameterField paramField =
                    (IParameterField) i_originalFields.getField (fieldIndex);
                // Membership is tested on the locale-dependent id from ParameterFieldHelper, so
                // the analysis id set must hold ids in that same form; each field lands in exactly
                // one output, keeping its original order.
                final String sParamFieldId = ParameterFieldHelper.getParameterFieldId (paramField, i_locale);
                if (null != i_setAnalysisParamIds  &&  i_setAnalysisParamIds.contains (sParamFieldId)) {
                    o_analysisFields.add (paramField);
                } else {
                    o_dataFields.add (paramField);
                }
            }
        }
    }
    
    /**
     * Get the run time state hash key of the given report state info.
     * The hash key for null or empty run time states is null.
     */
    private static String getRunTimeStateHashKey (
            final IReportStateInfo i_reportStateInfo,
            final Locale           i_locale)
    throws PSSException {
        final String sRetHash;
        
        // Empty states skip serialization and yield null, which getRunTimeStateKey uses to decide
        // whether to return a key at all.
        if (hasInformation (i_reportStateInfo)) {
            // The hash is taken over the locale-dependent XML of the entire report state info, not
            // only the parts hasInformation checks.
            final String sSerializedState = SerializationHelper.getSerializedXMLString (i_reportStateInfo, i_locale);
            sRetHash = UniqueHashKeyHelper.getEncodedHashKey (sSerializedState);
        } else {
            sRetHash = null;
        }
        
        return sRetHash;
    }

    /**
     * Return true if the given report state info actually has
     *  any state information (i.e., is not null or empty).
     */
    private static boolean hasInformation (
            final IReportStateInfo i_reportStateInfo) {
        // Checks five parts in turn and stops at the first non-empty one; a state whose
        // collections are present but empty and whose formulas are "" counts as having no
        // information.
        boolean bRetHasInformation = false;
        if (null != i_reportStateInfo) {
            if (null != i_reportStateInfo.getDatabaseLogOnInfos ()  && 
                    i_reportStateInfo.getDatabaseLogOnInfos ().size() > 0) {
                bRetHasInformation = true;
            } else if (null != i_reportStateInfo.getParameterFields ()  &&
                    i_reportStateInfo.getParameterFields().size () > 0) {
                bRetHasInformation = true;
            } else if (null != i_reportStateInfo.getSelectionFormula ()  &&
                    i_reportStateInfo.getSelectionFormula ().length() > 0) {
                bRetHasInformation = true;
            } else if (null != i_reportStateInfo.getGroupSelectionFormula ()  &&
                    i_reportStateInfo.getGroupSelectionFormula ().length() > 0) {
                bRetHasInformation = true;
            } else if (null != i_reportStateInfo.getViewTimeSelectionFormula ()  &&
                    i_reportStateInfo.getViewTimeSelectionFormula ().length() > 0) {
                bRetHasInformation = true;
            }
        }
        return bRetHasInformation;
    }

    /**
     * Add name->hash key pairs to the given map, using the
     *  logon info names as the keys, and each logon info's hash key as the value.
     */
    private static void addLogonInfoHashKeys (
            final ConnectionInfos i_logonInfos,
            final Locale          i_locale, 
            final Map             io_mapLogonInfoHashes)
    throws PSSException {
        // A null collection gives a count of zero, so the loop does nothing.
        final int numLogonInfos = (null == i_logonInfos ? 0 : i_logonInfos.size ());
        for (int logonIndex = 0; logonIndex < numLogonInfos; logonIndex ++) {
            final IConnectionInfo logonInfo =
                i_logonInfos.getConnectionInfo (logonIndex);
            // Null entries are skipped rather than mapped.
            if (null != logonInfo) {
                // The map key is the locale-dependent connection id; two logon infos with the same
                // id leave only the later one's hash.
                final String sLogonInfoName = 
                    ConnectionInfoHelper.getConnectionInfoId (logonInfo, i_locale);
                // The value hashes the whole serialized logon info, not just its id.
                final String sLogonInfo = 
                    SerializationHelper.getSerializedXMLString (logonInfo, i_locale);
                final String sLogonInfoKey = 
                    UniqueHashKeyHelper.getEncodedHashKey (sLogonInfo);
                io_mapLogonInfoHashes.put (sLogonInfoName, sLogonInfoKey);
            }
        }
    }
    
    /**
     * Add name->hash key pairs to the given map, using the
     *  parameter field names as the keys, and a hash of their current values as the values.
     */
    private static void addParameterValueHashKeys (
            final Fields i_parameterFields,
            final Locale i_locale,
            final Map    io_mapParameterValueHashes)
    throws PSSException {
        // A null collection gives a count of zero, so no entries are added.
        final int numParamFields = (null == i_parameterFields ? 0 : i_parameterFields.size ());
        for (int fieldIndex = 0; fieldIndex < numParamFields; fieldIndex ++) {
            final IParameterField paramField =
                (IParameterField) i_parameterFields.getField (fieldIndex);
            if (null != paramField) {
                final String sParamFieldName = 
                    ParameterFieldHelper.getParameterFieldId (paramField, i_locale);
                // Only current values are hashed, not the field definition, so the map reflects
                // what each parameter is set to.
                final Values paramValues = paramField.getCurrentValues ();
                final boolean bHasValues = (null != paramValues  &&  paramValues.size () > 0);
                // A field without current values is left out of the map instead of being given a
                // hash of an empty list.
                if (bHasValues) {
                    final String sParamValues       = 
                        SerializationHelper.getSerializedXMLString (paramValues, i_locale);
                    final String sParamValuesKey    =
                        UniqueHashKeyHelper.getEncodedHashKey (sParamValues);
                    io_mapParameterValueHashes.put (sParamFieldName, sParamValuesKey);
                }
            }
        }
    }
}
