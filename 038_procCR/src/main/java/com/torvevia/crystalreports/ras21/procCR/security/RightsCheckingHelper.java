package com.torvevia.crystalreports.ras21.procCR.security;

import com.torvevia.crystalreports.ras21.procCR.common.CRSecurityException;
import com.torvevia.crystalreports.ras21.procCR.interfaces.ICrystalReportRights;

import java.util.Locale;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Methods for determining whether a user is allowed to perform the current
 * operation.
 *
 */
public abstract class RightsCheckingHelper
{
    /** The logger. */
    private static final Logger LOGGER = Logger.getLogger(RightsCheckingHelper.class.getName());

    /**
     * Checks the user's rights against the operation the user has requested
     * for this report processing context, as indicated by the various flags
     * indicated in the passed in details. All rights checks performed are on
     * specific, named rights, i.e. 'Refresh On Demand Report', etc. Each
     * right is assumed not to be granted implicitly by any other right.
     *
     * @param i_rightsCheckingInput
     *        The input and state required for rights checking.
     * @param i_rights
     *        The user's rights.
     * @param i_locale
     *        The locale to use for constructing the exception's error
     *        message.
     * @throws CRSecurityException
     *        Throws a CRSecurityException if any required right has not been
     *        granted. The localized description of the right is passed along
     *        with the exception.
     */
    public static void verifyRights(final RightsCheckingInput i_rightsCheckingInput,
                                    final ICrystalReportRights i_rights,
                                    final Locale i_locale)
        throws CRSecurityException
    {
        // Checks run in a fixed order and the first failure throws, so the exception names only
        // one missing right even if several are missing.
        String sMessage;
        String sRightName;

        // View is checked on its own and comes first, so a user without view is always reported as
        // missing view before any other right.
        if (requiresRightToView(i_rightsCheckingInput) && !i_rights.hasRightToView())
        {
            sMessage = "Not privileged to view";
            sRightName = i_rights.getRightToViewDescription();
            if (LOGGER.isEnabledFor(Level.WARN))
            {
                LOGGER.warn(sMessage);
            }
            // throwSecurityException is expected to throw; if it returned, checking would go on to
            // the next rule.
            CRSecurityException.throwSecurityException(i_locale,
                                                       sRightName,
                                                       "RCIPROCCRJ0137",
                                                       sMessage);
        }

        // Edit, refresh, export and download form one else-if chain, so at most one of them is
        // tested per call, and a request that needs edit never reaches the later checks.
        if (requiresRightToEdit(i_rightsCheckingInput) && !i_rights.hasRightToEdit())
        {
            sMessage = "Not privileged to edit";
            sRightName = i_rights.getRightToEditDescription();
            if (LOGGER.isEnabledFor(Level.WARN))
            {
                LOGGER.warn(sMessage);
            }
            CRSecurityException.throwSecurityException(i_locale,
                                                       sRightName,
                                                       "RCIPROCCRJ0138",
                                                       sMessage);
        }
        else if (requiresRightToRefresh(i_rightsCheckingInput) && !i_rights.hasRightToRefresh())
        {
            sMessage = "Not privileged to refresh";
            sRightName = i_rights.getRightToRefreshDescription();
            if (LOGGER.isEnabledFor(Level.WARN))
            {
                LOGGER.warn(sMessage);
            }
            CRSecurityException.throwSecurityException(i_locale,
                                                       sRightName,
                                                       "RCIPROCCRJ0139",
                                                       sMessage);
        }
        else if (requiresRightToExport(i_rightsCheckingInput) && !i_rights.hasRightToExport())
        {
            sMessage = "Not privileged to export";
            sRightName = i_rights.getRightToExportDescription();
            if (LOGGER.isEnabledFor(Level.WARN))
            {
                LOGGER.warn(sMessage);
            }
            CRSecurityException.throwSecurityException(i_locale,
                                                       sRightName,
                                                       "RCIPROCCRJ0140",
                                                       sMessage);
        }
        else if (requiresRightToDownload(i_rightsCheckingInput) && !i_rights.hasRightToDownload())
        {
            sMessage = "Not privileged to download";
            sRightName = i_rights.getRightToDownloadDescription();
            if (LOGGER.isEnabledFor(Level.WARN))
            {
                LOGGER.warn(sMessage);
            }
            CRSecurityException.throwSecurityException(i_locale,
                                                       sRightName,
                                                       "RCIPROCCRJ0141",
                                                       sMessage);
        }
    }

    /**
     * Returns whether the current request requires the rights to view.
     *
     * @param i_rightsCheckingInput
     *        The input and state required for rights checking.
     * @returns
     *        Returns true if the rights to view is required, false otherwise.
     */
    private static boolean requiresRightToView(final RightsCheckingInput i_rightsCheckingInput)
    {
        // View is required for every request regardless of the input.
        boolean bRet;

        bRet = true;

        return bRet;
    }

    /**
     * Returns whether the current request requires the rights to edit.
     *
     * @param i_rightsCheckingInput
     *        The input and state required for rights checking.
     * @returns
     *        Returns true if the rights to edit is required, false otherwise.
     */
    private static boolean requiresRightToEdit(final RightsCheckingInput i_rightsCheckingInput)
    {
        // Edit is never required, so the edit branch in verifyRights never fires and the refresh
        // check is always reached.
        boolean bRet;

        bRet = false;

        return bRet;
    }

    /**
     * Returns whether the current request requires the rights to refresh.
     *
     * @param i_rightsCheckingInput
     *        The input and state required for rights checking.
     * @returns
     *        Returns true if the rights to refresh is required, false otherwise.
     */
    private static boolean requiresRightToRefresh(final RightsCheckingInput i_rightsCheckingInput)
    {
        boolean bRet;
        boolean bCoreIsRefreshingToLive;
        boolean bRequiresRefreshRightAlways;
        boolean bCoreIsRefreshingToSaved;
        boolean bRequiresRefreshRightIfNotSavedData;
        boolean bReportJobHasSavedData;

        // Refreshing to live data means stage data is refreshed without the saved data, which
        // always needs the refresh right.
        bCoreIsRefreshingToLive = i_rightsCheckingInput.bRefreshStageData &&
                                  !i_rightsCheckingInput.bUseSavedData;
        // An explicit refresh or a record selection sent by the client needs the refresh right
        // even if the report already has saved data.
        bRequiresRefreshRightAlways = i_rightsCheckingInput.bIsExplicitRefreshRequest ||
                                      i_rightsCheckingInput.bHasRecordSelectionFromClient ||
                                      bCoreIsRefreshingToLive;

        bCoreIsRefreshingToSaved = i_rightsCheckingInput.bRefreshStageData &&
                                   i_rightsCheckingInput.bUseSavedData;
        // A prompting request, or a refresh that only reuses saved data, can do without the
        // refresh right as long as saved data is still present.
        bRequiresRefreshRightIfNotSavedData = !i_rightsCheckingInput.bIsPromptingRequest &&
                                              !bCoreIsRefreshingToSaved;

        // Saved data counts only if the base report has it and this job has not discarded it; once
        // discarded, the report must be refreshed again.
        bReportJobHasSavedData = i_rightsCheckingInput.bBaseReportHasSavedData &&
                                 !i_rightsCheckingInput.bReportJobHasDiscardedData;

        // Example: an open with no flags set needs refresh only when no saved data exists, while
        // bIsExplicitRefreshRequest alone always needs it.
        bRet = bRequiresRefreshRightAlways ||
               (bRequiresRefreshRightIfNotSavedData && !bReportJobHasSavedData);

        return bRet;
    }

    /**
     * Returns whether the current request requires the rights to export.
     *
     * @param i_rightsCheckingInput
     *        The input and state required for rights checking.
     * @returns
     *        Returns true if the rights to export is required, false otherwise.
     */
    private static boolean requiresRightToExport(final RightsCheckingInput i_rightsCheckingInput)
    {
        boolean bRet;

        // Both plain export and export to RPT require the export right.
        bRet = i_rightsCheckingInput.bIsExportRequest ||
               i_rightsCheckingInput.bIsExportToRPTRequest;

        return bRet;
    }

    /**
     * Returns whether the current request requires the rights to download.
     *
     * @param i_rightsCheckingInput
     *        The input and state required for rights checking.
     * @returns
     *        Returns true if the rights to download is required, false otherwise.
     */
    private static boolean requiresRightToDownload(final RightsCheckingInput i_rightsCheckingInput)
    {
        boolean bRet;

        // Only export to RPT needs the download right, because it yields the report file itself.
        bRet = i_rightsCheckingInput.bIsExportToRPTRequest;

        return bRet;
    }
}
