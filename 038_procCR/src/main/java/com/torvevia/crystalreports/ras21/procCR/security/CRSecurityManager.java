/*
 * Turns a user's granted right IDs into a rights object that says which of five report rights
 * (view, edit, refresh, export, download) are held, together with a localized description of each.
 * A managed document takes its flags from the IDs in the user's array, while an unmanaged document
 * gets all five granted without any check. Both paths end in the private helper, which asks the
 * processing subsystem host for each description and builds an immutable CrystalReportRights. The
 * host is set once in the constructor and must not be null.
 */
package com.torvevia.crystalreports.ras21.procCR.security;

import com.torvevia.crystalreports.ras21.procCR.interfaces.ICRSecurityManager;
import com.torvevia.crystalreports.ras21.procCR.interfaces.ICrystalReportRights;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IProcessingSubsystemHost;

import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Implementation of the ICRSecurityManager interface.
 *
 */
public class CRSecurityManager implements ICRSecurityManager
{
    /** The logger. */
    private static final Logger LOGGER = Logger.getLogger(CRSecurityManager.class.getName());

    // Right IDs
    private static final int SEC_ID_ViewRight = 3;
    /**
     * Each of these IDs serves twice: it is matched against the user's right array, and it is
     * passed to the host to look up that right's localized description.
     */
    private static final int SEC_ID_EditRight = 6;
    private static final int SEC_ID_DownloadFileRight = 90;
    private static final int SEC_ID_RPRT_RefreshOnDemandReportRight = 131131;
    private static final int SEC_ID_RPRT_ExportReportRight = 131132;

    /** The Processing Subsystem Host */
    private final IProcessingSubsystemHost m_processingSubsystemHost;

    /* PUBLIC INTERFACE */
    /**
     * Constructor
     *
     * @param i_processingSubsystemHost
     *        The Processing Subsystem Host to use
     */
    public CRSecurityManager(IProcessingSubsystemHost i_processingSubsystemHost)
    {
        // A null host is rejected here, so getRights can call the host without checking it again;
        // the exception carries no message.
        if (null == i_processingSubsystemHost)
        {
            throw new IllegalArgumentException();
        }

        m_processingSubsystemHost = i_processingSubsystemHost;
    }

    public ICrystalReportRights getRightsForManagedDocument(int[] i_arrUserRights, Locale i_locale) throws PSSException
    {
        // A null array is logged as a failed assertion before the exception is thrown. An empty
        // array is allowed and yields a rights object with all five flags false.
        if (null == i_arrUserRights)
        {
            final String sMessage = "i_arrUserRights is null";
            LOGGER.assertLog(false, sMessage);
            throw new IllegalArgumentException(sMessage);
        }

        // Every flag starts false, so a right counts as granted only if its ID appears somewhere
        // in the array.
        boolean bRightToView = false;
        boolean bRightToEdit = false;
        boolean bRightToRefresh = false;
        boolean bRightToExport = false;
        boolean bRightToDownload = false;
        // Order and duplicates in the array do not matter, because a match only ever sets a flag
        // to true. IDs not listed fall into the default case and are ignored. For example, {3, 90,
        // 7} grants view and download and leaves edit, refresh and export false.
        for (int nIndex = 0; nIndex < i_arrUserRights.length; nIndex++)
        {
            final int right = i_arrUserRights[nIndex];
            switch (right)
            {
            case SEC_ID_ViewRight:
                bRightToView = true;
                break;

            case SEC_ID_EditRight:
                bRightToEdit = true;
                break;

            case SEC_ID_DownloadFileRight:
                bRightToDownload = true;
                break;

            case SEC_ID_RPRT_RefreshOnDemandReportRight:
                bRightToRefresh = true;
                break;

            case SEC_ID_RPRT_ExportReportRight:
                bRightToExport = true;
                break;

            default:
                break;
            }
        }

        // The locale does not affect which rights are granted; it is used only when the
        // descriptions are fetched.
        final ICrystalReportRights retRights = getRights(bRightToView,
                                                         bRightToEdit,
                                                         bRightToRefresh,
                                                         bRightToExport,
                                                         bRightToDownload,
                                                         i_locale);
        return retRights;
    }

    /**
     * No user rights are consulted, so every flag is true. The host is still called for all five
     * descriptions, and this call can therefore still fail with a PSSException.
     */
    public ICrystalReportRights getRightsForUnmanagedDocument(Locale i_locale) throws PSSException
    {
        final boolean bRightToView = true;
        final boolean bRightToEdit = true;
        final boolean bRightToRefresh = true;
        final boolean bRightToExport = true;
        final boolean bRightToDownload = true;
        final ICrystalReportRights retRights = getRights(bRightToView,
                                                         bRightToEdit,
                                                         bRightToRefresh,
                                                         bRightToExport,
                                                         bRightToDownload,
                                                         i_locale);
        return retRights;
    }

    /* PRIVATE SUPPORT */
    /**
     * Private helper for obtaining the rights to return, with the rights to
     * check already determined, and just the description left.
     *
     * @param i_bRightToView
     *        The rights to view.
     * @param i_bRightToEdit
     *        The rights to edit.
     * @param i_bRightToRefresh
     *        The rights to refresh.
     * @param i_bRightToExport
     *        The rights to export.
     * @param i_bRightToDownload
     *        The rights to download.
     * @param i_locale
     *        the locale to get descriptions in
     * @returns
     *        Returns the new ICrystalReportRights with the given rights checked,
     *        and their descriptions localized.
     */
    private ICrystalReportRights getRights(boolean i_bRightToView,
                                           boolean i_bRightToEdit,
                                           boolean i_bRightToRefresh,
                                           boolean i_bRightToExport,
                                           boolean i_bRightToDownload,
                                           Locale i_locale) throws PSSException
    {
        // A description is fetched for each right whether or not it is granted, so a later denial
        // can name the missing right. That costs five host calls per request. If any call throws a
        // PSSException, it propagates and no rights object is returned.
        final String sRightToViewDesc = m_processingSubsystemHost.getUserRightDescription(SEC_ID_ViewRight, i_locale);
        final String sRightToEditDesc = m_processingSubsystemHost.getUserRightDescription(SEC_ID_EditRight, i_locale);
        final String sRightToDownloadDesc = m_processingSubsystemHost.getUserRightDescription(SEC_ID_DownloadFileRight, i_locale);
        final String sRightToRefreshDesc = m_processingSubsystemHost.getUserRightDescription(SEC_ID_RPRT_RefreshOnDemandReportRight, i_locale);
        final String sRightToExportDesc = m_processingSubsystemHost.getUserRightDescription(SEC_ID_RPRT_ExportReportRight, i_locale);

        // Each flag must sit next to its own description, in the order view, edit, refresh,
        // export, download. That order differs from the fetch order above, where download comes
        // third, so check the pairing carefully when editing either list.
        final ICrystalReportRights retRights = new CrystalReportRights(i_bRightToView,
                                                                       sRightToViewDesc,
                                                                       i_bRightToEdit,
                                                                       sRightToEditDesc,
                                                                       i_bRightToRefresh,
                                                                       sRightToRefreshDesc,
                                                                       i_bRightToExport,
                                                                       sRightToExportDesc,
                                                                       i_bRightToDownload,
                                                                       sRightToDownloadDesc);
        return retRights;
    }
}
