/*
 * Has the same members as IProcessingResult, with the cookie typed as IProcessingCookie instead of
 * a string.
 */
package com.torvevia.crystalreports.ras21.procCR.interfaces;

/**
 * A server processing result, with a typed processing cookie.
 */
public interface IServerProcessingResult
{
    /**
     * The real result stays typed as Object, so readers must cast it to the stored type.
     */
    public void setRealResultObject (Object i_realResultObject);
    public Object getRealResultObject ();

    public void setClearDesignTimeState (boolean i_clearDesignTimeState);
    public boolean getClearDesignTimeState ();

    public void setMergedRunTimeState (IRunTimeState i_mergedRunTimeState);
    public IRunTimeState getMergedRunTimeState ();

    public void setProcessingCookie (IProcessingCookie i_processingCookie);
    public IProcessingCookie getProcessingCookie ();
}
