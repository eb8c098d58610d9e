/*
 * Has the same members as IProcessingRequest, except that the settings and the cookie are typed as
 * IOpenDocumentSettings and IProcessingCookie instead of strings.
 */
package com.torvevia.crystalreports.ras21.procCR.interfaces;

/**
 * A server processing request, with typed open document
 * settings and processing cookie.
 */
public interface IServerProcessingRequest
{
    public void setOpenDocumentSettings (IOpenDocumentSettings i_openDocumentSettings);
    public IOpenDocumentSettings getOpenDocumentSettings ();

    public void setPreviousDesignTimeState (IDesignTimeState i_previousDesignTimeState);
    public IDesignTimeState getPreviousDesignTimeState ();

    public void setClientRunTimeState (IRunTimeState i_clientRunTimeState);
    public IRunTimeState getClientRunTimeState ();

    /**
     * The real request stays untyped, so callers must cast it back themselves.
     */
    public void setRealRequestObject (Object i_realRequestObject);
    public Object getRealRequestObject ();

    public void setCommandId (int i_commandId);
    public int getCommandId ();

    public void setProcessingCookie (IProcessingCookie i_processingCookie);
    public IProcessingCookie getProcessingCookie ();
}
