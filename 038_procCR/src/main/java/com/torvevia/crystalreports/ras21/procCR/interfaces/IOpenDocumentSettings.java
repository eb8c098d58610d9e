package com.torvevia.crystalreports.ras21.procCR.interfaces;

/**
 * Open document settings for Crystal Reports.
 */
public interface IOpenDocumentSettings
{
    /**
     * This is the only open document setting available in this typed form.
     */
    public void setRefreshRepositoryObjects (boolean i_refreshRepositoryObjects);
    public boolean getRefreshRepositoryObjects ();
}
