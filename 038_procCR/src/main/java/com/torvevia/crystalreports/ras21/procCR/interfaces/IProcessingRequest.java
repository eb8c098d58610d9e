/*
 * Declares accessor pairs for one request: the settings and cookie in string form, the previous
 * design-time state, the client run-time state, an integer command id and a real request object.
 */
package com.torvevia.crystalreports.ras21.procCR.interfaces;

/**
 * A processing request, with the processing cookie
 * and open document settings held as strings.
 */
public interface IProcessingRequest
{
    public void setOpenDocumentSettings (String i_openDocumentSettings);
    public String getOpenDocumentSettings ();

    public void setPreviousDesignTimeState (IDesignTimeState i_previousDesignTimeState);
    public IDesignTimeState getPreviousDesignTimeState ();

    public void setClientRunTimeState (IRunTimeState i_clientRunTimeState);
    public IRunTimeState getClientRunTimeState ();

    /**
     * Typed as Object, so callers must cast the real request back to the type that was stored.
     */
    public void setRealRequestObject (Object i_realRequestObject);
    public Object getRealRequestObject ();

    public void setCommandId (int i_commandId);
    public int getCommandId ();

    public void setProcessingCookie (String i_processingCookie);
    public String getProcessingCookie ();
}
