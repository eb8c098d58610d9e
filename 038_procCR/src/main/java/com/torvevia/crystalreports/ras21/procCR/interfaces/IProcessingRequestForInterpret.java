/*
 * Declares the request fields handed to Interpret: string settings, the previous design-time state
 * key, the client run-time state and a modification hash. It also has flags for analysis-only
 * modification, refresh, save and save-as, and the identifier of the save-as document. Unlike
 * IProcessingRequest, it carries no command id, cookie or real request object.
 */
package com.torvevia.crystalreports.ras21.procCR.interfaces;

/**
 * A processing request as passed to Interpret.
 */
public interface IProcessingRequestForInterpret
{
    public void setOpenDocumentSettings (String i_openDocumentSettings);
    public String getOpenDocumentSettings ();

    /**
     * Only the key string is carried here, while IProcessingRequest holds the full
     * IDesignTimeState.
     */
    public void setPreviousDesignTimeStateKey (String i_previousDesignTimeStateKey);
    public String getPreviousDesignTimeStateKey ();

    public void setClientRunTimeState (IRunTimeState i_clientRunTimeState);
    public IRunTimeState getClientRunTimeState ();

    public void setModificationRequestObjectHash (String i_modificationRequestObjectHash);
    public String getModificationRequestObjectHash ();

    public void setModificationAffectsAnalysisOnly (boolean i_modificationAffectsAnalysisOnly);
    public boolean getModificationAffectsAnalysisOnly ();

    public void setIsRefreshRequest (boolean i_isRefreshRequest);
    public boolean getIsRefreshRequest ();

    public void setIsSaveRequest (boolean i_isSaveRequest);
    public boolean getIsSaveRequest ();

    public void setIsSaveAsRequest (boolean i_isSaveAsRequest);
    public boolean getIsSaveAsRequest ();

    public void setSaveAsDocumentIdentifier (String i_saveAsDocumentIdentifier);
    public String getSaveAsDocumentIdentifier ();
}
