package com.torvevia.crystalreports.ras21.procCR.interfaces;

/**
 * ICrystalReportRights is a set of boolean rights accessors used to check
 * permissions in Processing Request execution.
 */
public interface ICrystalReportRights
{
    /**
     * Return true if user has right to view this document.
     *
     * @return     boolean
     *
     */
    public boolean hasRightToView ();

    /**
     * This is the description paired with hasRightToView.
     */
    public String getRightToViewDescription ();

    /**
     * Return true if user has right to edit this document.
     *
     * @return     boolean
     *
     */
    public boolean hasRightToEdit ();

    /**
     * This is the description paired with hasRightToEdit.
     */
    public String getRightToEditDescription ();

    /**
     * Return true if user has right to refresh this document.
     *
     * @return     boolean
     *
     */
    public boolean hasRightToRefresh ();

    /**
     * This is the description paired with hasRightToRefresh.
     */
    public String getRightToRefreshDescription ();

    /**
     * Return true if user has right to export this document.
     *
     * @return     boolean
     *
     */
    public boolean hasRightToExport();

    /**
     * This is the description paired with hasRightToExport.
     */
    public String getRightToExportDescription ();

    /**
     * Return true if user has right to download this document.
     *
     * @return     boolean
     *
     */
    public boolean hasRightToDownload ();

    /**
     * This is the description paired with hasRightToDownload.
     */
    public String getRightToDownloadDescription ();
}
