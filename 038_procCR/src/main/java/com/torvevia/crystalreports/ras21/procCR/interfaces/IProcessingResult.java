/*
 * Declares result fields: a real result object, a flag to clear design-time state, the merged
 * run-time state and the cookie string.
 */
package com.torvevia.crystalreports.ras21.procCR.interfaces;

/**
 * A processing result, with the processing cookie
 * held as a string.
 */
public interface IProcessingResult
{
    public void setRealResultObject (Object i_realResultObject);
    public Object getRealResultObject ();

    public void setClearDesignTimeState (boolean i_clearDesignTimeState);
    public boolean getClearDesignTimeState ();

    public void setMergedRunTimeState (IRunTimeState i_mergedRunTimeState);
    public IRunTimeState getMergedRunTimeState ();

    /**
     * IServerProcessingResult carries this same cookie as a typed IProcessingCookie.
     */
    public void setProcessingCookie (String i_processingCookie);
    public String getProcessingCookie ();
}
