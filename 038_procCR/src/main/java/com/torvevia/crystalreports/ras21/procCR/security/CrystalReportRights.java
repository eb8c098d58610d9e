package com.torvevia.crystalreports.ras21.procCR.security;

import com.torvevia.crystalreports.ras21.procCR.interfaces.ICrystalReportRights;

import org.apache.log4j.Logger;

/**
 * Class for remembering user rights together with the descriptions of those
 * rights that have been checked in a localized form that can be suitable to be
 * returned in a PSSException error message.
 *
 */
/*package*/ class CrystalReportRights implements ICrystalReportRights
{
    /** The logger. */
    private static final Logger LOGGER = Logger.getLogger(CrystalReportRights.class.getName());

    /** The right to view check result. */
    private final boolean m_bRightToView;

    /** The right to view description. */
    private final String m_sRightToViewDescription;

    /** The right to edit check result. */
    private final boolean m_bRightToEdit;

    /** The right to edit description. */
    private final String m_sRightToEditDescription;

    /** The right to refresh check result. */
    private final boolean m_bRightToRefresh;

    /** The right to refresh description. */
    private final String m_sRightToRefreshDescription;

    /** The right to export check result. */
    private final boolean m_bRightToExport;

    /** The right to export description. */
    private final String m_sRightToExportDescription;

    /** The right to download check result. */
    private final boolean m_bRightToDownload;

    /** The right to download description. */
    private final String m_sRightToDownloadDescription;

    /* PUBLIC INTERFACE */
    /**
     * Constructor. The rights and their descriptions are conveyed.
     *
     * @param i_bRightToView
     *        The rights to view.
     * @param i_sRightToViewDescription
     *        The description of the rights to view.
     * @param i_bRightToEdit
     *        The rights to edit.
     * @param i_sRightToEditDescription
     *        The description of the rights to edit.
     * @param i_bRightToRefresh
     *        The rights to refresh.
     * @param i_sRightToRefreshDescription
     *        The description of the rights to refresh.
     * @param i_bRightToExport
     *        The rights to export.
     * @param i_sRightToExportDescription
     *        The description of the rights to export.
     * @param i_bRightToDownload
     *        The rights to download.
     * @param i_sRightToDownloadDescription
     *        The description of the rights to download.
     */
    public CrystalReportRights(boolean i_bRightToView,
                               String i_sRightToViewDescription,
                               boolean i_bRightToEdit,
                               String i_sRightToEditDescription,
                               boolean i_bRightToRefresh,
                               String i_sRightToRefreshDescription,
                               boolean i_bRightToExport,
                               String i_sRightToExportDescription,
                               boolean i_bRightToDownload,
                               String i_sRightToDownloadDescription)
    {
        // Every field is final and only set here, so an instance never changes after construction
        // and may be shared between threads.
        m_bRightToView = i_bRightToView;
        // Descriptions are stored as given, null included; no check is made that each matches its
        // flag.
        m_sRightToViewDescription = i_sRightToViewDescription;
        m_bRightToEdit = i_bRightToEdit;
        m_sRightToEditDescription = i_sRightToEditDescription;
        m_bRightToRefresh = i_bRightToRefresh;
        m_sRightToRefreshDescription = i_sRightToRefreshDescription;
        m_bRightToExport = i_bRightToExport;
        m_sRightToExportDescription = i_sRightToExportDescription;
        m_bRightToDownload = i_bRightToDownload;
        m_sRightToDownloadDescription = i_sRightToDownloadDescription;
    }

    /** @see ICrystalReportRights */
    public boolean hasRightToView()
    {
        // Flag and description are kept apart so a caller can report a right by its localized name
        // even when the flag is false.
        return m_bRightToView;
    }

    /** @see ICrystalReportRights */
    public String getRightToViewDescription()
    {
        // This text is what verifyRights passes to CRSecurityException when the view right is
        // missing.
        return m_sRightToViewDescription;
    }

    /** @see ICrystalReportRights */
    public boolean hasRightToEdit()
    {
        return m_bRightToEdit;
    }

    /** @see ICrystalReportRights */
    public String getRightToEditDescription()
    {
        // Read only when an edit check fails, which requiresRightToEdit currently never reports.
        return m_sRightToEditDescription;
    }

    /** @see ICrystalReportRights */
    public boolean hasRightToRefresh()
    {
        return m_bRightToRefresh;
    }

    /** @see ICrystalReportRights */
    public String getRightToRefreshDescription()
    {
        // Read when refresh is required but not granted, per requiresRightToRefresh.
        return m_sRightToRefreshDescription;
    }

    /** @see ICrystalReportRights */
    public boolean hasRightToExport()
    {
        return m_bRightToExport;
    }

    /** @see ICrystalReportRights */
    public String getRightToExportDescription()
    {
        // Read when either kind of export request lacks the export right.
        return m_sRightToExportDescription;
    }

    /** @see ICrystalReportRights */
    public boolean hasRightToDownload()
    {
        return m_bRightToDownload;
    }

    /** @see ICrystalReportRights */
    public String getRightToDownloadDescription()
    {
        // Read when an export to RPT request lacks the download right; export is checked first, so
        // this is reported only when export itself is granted.
        return m_sRightToDownloadDescription;
    }
}
