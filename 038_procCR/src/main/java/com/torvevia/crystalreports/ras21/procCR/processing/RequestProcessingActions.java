package com.torvevia.crystalreports.ras21.procCR.processing;

/**
 * Processing actions to be done for a report processing request
 */
final class RequestProcessingActions
{
    //// Nested Interfaces/Classes
    public static class TopLevelActions
    {
        // Whether to do a simple rights check for the main request
        public boolean bCheckRightsForMainRequest;
        
        // Whether to refresh the OpenDocumentStage for the base report job
        public boolean bRefreshOpenDocumentStage;
        
        // Whether to gather latest document info before doing reporting-stack-only
        // optimization checks
        public boolean bGatherLatestDocumentInfo;
        
        // Whether to gather current document info (and get base report job info) 
        // before doing reporting-stack-only optimization checks
        public boolean bGatherCurrentDocumentInfo;
        
        // Whether to refresh the DataStage and AnalysisStage for the base report 
        // job or for the data instance report job it owns
        public boolean bRefreshDataAnalysisStages;
    
        // Whether to start speculative processing if appropriate
        public boolean bStartSpeculativeProcessing;
    
        // Whether to return an incomplete result (if one is available),
        // and have processing continue in the background
        public boolean bReturnIncompleteResult;
        
        // Whether to return the result of the request if it does a state
        // change (or no incomplete result is available while the processing
        // goes on in the background)
        public boolean bReturnStateChangeResult;
	    
        // Whether to process a non-state-changing request
        public boolean bProcessNonStateChangingRequest;
        
    };
    
    /**
     * Each flag defaults to false, so a step runs only when it is set explicitly.
     */
    public static class OpenDocumentRefreshActions
    {
        // Whether to get the latest base document
        public boolean bGetLatestBaseDocument;
        
        // Whether to open the base document or a clone of it
        public boolean bOpenBaseDocumentOrClone;
        
        // Whether to open the save point document
        public boolean bOpenSavePointDocument;
	    
        // Whether to do the actual OpenDocument stage refresh
        public boolean bVerifyOpenDocumentStage;
    };
    
    /**
     * These flags are public, mutable fields that default to false; each one only selects whether
     * a step of the DataStage/AnalysisStage refresh runs.
     */
    public static class DataAnalysisRefreshActions
    {
        // Whether to verify saved data state against current one
        public boolean bVerifySavedDataState;
        
        // Whether to check rights for a state changing request
        public boolean bCheckRightsForStateChange;
        
        // Whether we have to reopen the base document (or a data instance
        // clone of it)
        public boolean bReopenBaseDocument;
        
        // Whether we have to reopen the save point document
        public boolean bReopenSavePointDocument;
        
        // Whether to apply the design time state to the report job
        public boolean bApplyDesignTimeState;
        
        // Whether to discard existing data (if any) on the report job
        public boolean bDiscardExistingData;
        
        // Whether to apply the run time state to the report job
        public boolean bApplyRunTimeState;
        
        // Whether to do the actual DataStage refresh
        public boolean bVerifyDataStage;
        
        // Whether to process a state-changing request
        public boolean bProcessStateChangingRequest;
        
        // Whether to process a new-instance request
        public boolean bProcessNewInstanceRequest;
        
        // Whether to save result in saved result object used for processing 
        // future non state-changing requests
        public boolean bSaveResultFromNewRequest;
        
        // Whether to save PDTS result in saved result object used by future
        // GetRunTimeState requests
        public boolean bSavePDTSResult;
        
        // Whether to clear saved result
        public boolean bClearSavedResult;
        	    
        // Whether to update the DesignTimeStateKey for the new design 
        // time state by adding the newly applied design time state
        public boolean bUpdateDesignTimeStateKey;
        
        // Whether to create new save point
        public boolean bCreateNewSavePoint;
    };
    
    // Not instantiable
    private RequestProcessingActions()
    {
    }
}
