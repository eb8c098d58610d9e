package com.torvevia.crystalreports.ras21.procCR.interpreting;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * <p>
 * This class is used to store the request info for interpreting the data and rendering for a document.
 *
 */
public class InterpretProcessingInput {

    /**
     * True if this is a refresh request.
     */
    public boolean bIsRefreshRequest = false;

    /**
     * True if this is a save request.
     */
    public boolean bIsSaveRequest = false;

    /**
     * True if this is a save as request.
     */
    public boolean bIsSaveAsRequest = false;

    /**
     * The save as document identifier.
     */
    public String  sSaveAsDocumentIdentifier = null;

    /**
     * Map of Logon info hashes (KeyId to Hash)
     */
    public final Map mapLogonInfoHashes = new TreeMap();

    /**
     * Map of Parameter value hashes (KeyId to Hash)
     */
    public final Map mapParameterValueHashes = new TreeMap();

    /**
     * Record selection formula hash.
     */
    public String sRecordSelectionFormulaHash = null;
    
    /**
     * Group selection formula hash.
     */
    public String sGroupSelectionFormulaHash = null;

    /**
     * View time selection formula hash.
     */
    public String sViewTimeSelectionFormulaHash = null;

    /**
     * Set of analysis parameter ids (the keys only, not the values).
     */
    public final Set setAnalysisParameterIds = new TreeSet();

    /**
     * Hash of previous design time state of object which created the state just prior to the current state.
     */
    public String sPreviousDesignTimeStateDataHash = null;

    /**
     * Hash of previous design time state of object which created the state just prior to the current state.
     */
    public String sPreviousDesignTimeStateAnalysisHash = null;

    /**
     * Hash of current design time state of object.
     */
    public String sDesignTimeStateDataHash = null;

    /**
     * Hash of current design time state of object.
     */
    public String sDesignTimeStateAnalysisHash = null;
}
