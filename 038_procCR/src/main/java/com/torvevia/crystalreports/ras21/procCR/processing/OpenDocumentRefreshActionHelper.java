/*
 * Runs the document refresh steps that a request needs before it is processed. The step flags are
 * computed from the request and the processor state. The latest base document is then fetched
 * through the file cache, and a report job is opened either fresh from that document or by sharing
 * data with a job that another member of the same clone group already holds. The
 * ReportProcessorState passed in is the record each step reads and writes, so fetching the file
 * info must come before the open step that reads it. Cloning coordinates with other processors
 * through DocumentCloneGroupMap, which holds the group's members and the single clone file that
 * clones are opened from, and through a clone lock on each member.
 */
package com.torvevia.crystalreports.ras21.procCR.processing;

import com.torvevia.crystalreports.ras21.procCR.ProcessorInfo;
import com.torvevia.crystalreports.ras21.procCR.common.ProcCRResourceBundle;
import com.torvevia.crystalreports.ras21.procCR.infostore.QueryResultHelper;
import com.torvevia.crystalreports.ras21.procCR.interfaces.ICRSecurityManager;
import com.torvevia.crystalreports.ras21.procCR.interfaces.IOpenDocumentSettings;
import com.torvevia.crystalreports.ras21.procCR.interfaces.ISavePointKey;
import com.torvevia.crystalreports.ras21.procCR.interfaces.ISavePointManager;
import com.torvevia.crystalreports.ras21.procCR.processing.engine.CRJobConfiguration;
import com.torvevia.crystalreports.ras21.procCR.processing.engine.ICREngine;
import com.torvevia.crystalreports.ras21.procCR.processing.engine.ICRJob;
import com.torvevia.crystalreports.ras21.procCR.processing.engine.ReportProperties;
import com.torvevia.crystalreports.ras21.procCR.requesthelper.RequestPrintSettingsHelper;
import com.torvevia.crystalreports.ras21.procCR.requests.IProcessingRequestWrapper;
import com.torvevia.crystalreports.ras21.procCR.requests.OpenDocumentSettings;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.BooleanHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IDocumentFileCache;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInternalInfrastructureRequest;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.ISecuritySnapshotManager;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.ISecuritySnapshotProvider;
import com.dranetor.sdk.occa.report.lib.PropertyBag;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Static-only helper whose one public entry point is doOpenDocumentRefreshActions; the private
 * constructor prevents instances.
 */
final class OpenDocumentRefreshActionHelper
{
    /**
     * Carries a successful clone back from tryCloneReportJobInList: the new job, plus the base
     * report properties and discarded-data flag taken from the group member it was cloned from, so
     * the caller can store all three on its own state.
     */
    private static class TryCloneResult
    {
        public final ICRJob crJob;
        public final ReportProperties reportProperties;
        /**
         * Copied from the source member, whose data the clone shares through createJobSharingData,
         * rather than asked of the new job.
         */
        public final boolean bHasDiscardedData;

        public TryCloneResult(ICRJob i_crJob, ReportProperties i_reportProperties, boolean i_bHasDiscardedData)
        {
            crJob = i_crJob;
            reportProperties = i_reportProperties;
            bHasDiscardedData = i_bHasDiscardedData;
        }
    }

    /**
     * The logger category is the class's fully qualified name written as a literal, so moving or
     * renaming the class leaves the category unchanged.
     */
    private static final Logger LOGGER = Logger.getLogger("com.torvevia.crystalreports.ras21.procCR.processing.OpenDocumentRefreshActionHelper");

    /**
     * Computes which refresh steps the request needs and runs them in a fixed order, each guarded
     * by its own flag. The order matters because the open step reads the DocumentFileInfo that the
     * get-latest step stores in io_reportProcessorState. A failure in any step is logged and
     * rethrown. A PSSException passes through unchanged, and any other Throwable is wrapped in a
     * FAILURE PSSException with a localized internal-error message and a code specific to that
     * step, so callers only ever see PSSException.
     */
    public static void doOpenDocumentRefreshActions(String i_sCloneGroupIdentifier, IInternalInfrastructureRequest i_internalInfraRequest, IProcessingRequestWrapper i_processingRequestWrapper, ProcessorInfo i_processorInfo, ISecuritySnapshotManager i_securitySnapshotManager, DocumentCloneGroupMap io_documentCloneGroupMap, ICRSecurityManager io_crSecurityManager, IDocumentFileCache io_documentFileCache, ICREngine io_crEngine, ReportProcessorState io_reportProcessorState) throws PSSException
    {
        // Resolved once so that every wrapped error message below is localized for the user's
        // product locale.
        Locale productLocale = i_internalInfraRequest.getUserProductLocale();

        // The four flags are decided from the request and the current state; none, some or all of
        // them may be set.
        RequestProcessingActions.OpenDocumentRefreshActions refreshActions = ProcessingActionComputeHelper.computeOpenDocumentRefreshActions(i_internalInfraRequest, i_processingRequestWrapper, io_reportProcessorState);

        if (refreshActions.bGetLatestBaseDocument)
        {
            try
            {
                if (LOGGER.isInfoEnabled())
                {
                    LOGGER.info("doOpenDocumentRefreshActions: Getting latest base document");
                }

                // Must complete before the open step below, which builds its job configuration
                // from the file info stored here.
                doGetLatestBaseDocument(i_internalInfraRequest, io_documentFileCache, io_reportProcessorState);
            }
            catch (Throwable except)
            {
                if (LOGGER.isEnabledFor(Level.ERROR))
                {
                    LOGGER.error("doOpenDocumentRefreshActions: Caught exception while checking rights for state change", except);
                }

                // Catching Throwable also traps runtime exceptions and Errors. A PSSException
                // keeps its own code, while anything else is reported as RCIPROCCRJ0041 with the
                // original as cause.
                if (except instanceof PSSException)
                {
                    throw (PSSException)except;
                }
                else
                {
                    throw new PSSException(PSSException.ErrorCode.FAILURE, ProcCRResourceBundle.getString("InternalError", productLocale), "RCIPROCCRJ0041", except.getMessage(), except);
                }
            }
        }

        if (refreshActions.bOpenBaseDocumentOrClone)
        {
            try
            {
                if (LOGGER.isInfoEnabled())
                {
                    LOGGER.info("doOpenDocumentRefreshActions: Opening base document or cloning existing document");
                }

                // Closes any current job and stores a cloned or freshly opened one, together with
                // its base report properties.
                doOpenBaseDocumentOrClone(i_sCloneGroupIdentifier, i_internalInfraRequest, i_processorInfo, i_securitySnapshotManager, io_documentCloneGroupMap, io_crEngine, io_reportProcessorState);
            }
            catch (Throwable except)
            {
                if (LOGGER.isEnabledFor(Level.ERROR))
                {
                    LOGGER.error("doOpenDocumentRefreshActions: Caught exception while opening base document", except);
                }

                if (except instanceof PSSException)
                {
                    throw (PSSException)except;
                }
                else
                {
                    // Same wrapping rule as the first step; the distinct code RCIPROCCRJ0042 tells
                    // which step failed.
                    throw new PSSException(PSSException.ErrorCode.FAILURE, ProcCRResourceBundle.getString("InternalError", productLocale), "RCIPROCCRJ0042", except.getMessage(), except);
                }
            }
        }

        // Third step in the fixed order; a wrapped failure here carries code RCIPROCCRJ0043.
        if (refreshActions.bOpenSavePointDocument)
        {
            try
            {
                if (LOGGER.isInfoEnabled())
                {
                    LOGGER.info("doOpenDocumentRefreshActions: Opening save point document");
                }
            }
            catch (Throwable except)
            {
                if (LOGGER.isEnabledFor(Level.ERROR))
                {
                    LOGGER.error("doOpenDocumentRefreshActions: Caught exception while opening save point document", except);
                }

                if (except instanceof PSSException)
                {
                    throw (PSSException)except;
                }
                else
                {
                    throw new PSSException(PSSException.ErrorCode.FAILURE, ProcCRResourceBundle.getString("InternalError", productLocale), "RCIPROCCRJ0043", except.getMessage(), except);
                }
            }
        }

        // Last step in the fixed order; a wrapped failure here carries code RCIPROCCRJ0044.
        if (refreshActions.bVerifyOpenDocumentStage)
        {
            try
            {
                if (LOGGER.isInfoEnabled())
                {
                    LOGGER.info("doOpenDocumentRefreshActions: Verifying open document stage");
                }
            }
            catch (Throwable except)
            {
                if (LOGGER.isEnabledFor(Level.ERROR))
                {
                    LOGGER.error("doOpenDocumentRefreshActions: Caught exception while verifying open document stage", except);
                }

                if (except instanceof PSSException)
                {
                    throw (PSSException)except;
                }
                else
                {
                    throw new PSSException(PSSException.ErrorCode.FAILURE, ProcCRResourceBundle.getString("InternalError", productLocale), "RCIPROCCRJ0044", except.getMessage(), except);
                }
            }
        }
    }

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private OpenDocumentRefreshActionHelper()
    {
        // Nothing to init
    }

    /**
     * Swaps the state's document file info for the latest version obtained through the cache, and
     * releases the cache file held by the previous info.
     */
    private static void doGetLatestBaseDocument(IInternalInfrastructureRequest i_internalInfraRequest, IDocumentFileCache io_documentFileCache, ReportProcessorState io_reportProcessorState) throws PSSException
    {
        Locale productLocale = i_internalInfraRequest.getUserProductLocale();

        // The state is cleared before the fetch so that, if the fetch throws, it holds null
        // instead of info whose file the finally block has already released.
        DocumentFileInfo oldDocFileInfo = io_reportProcessorState.getDocumentFileInfo();
        io_reportProcessorState.setDocumentFileInfo(null);

        DocumentFileInfo newDocFileInfo = null;
        try
        {
            newDocFileInfo = DocumentInfoHelper.getLatestDocumentVersion(i_internalInfraRequest, io_documentFileCache);
        }
        finally
        {
            // Runs whether or not the fetch succeeded. It is skipped on the first call, when there
            // is no old info, and for info flagged as a new document. Example: old info with
            // bIsNewDocument false and key K leads to releaseFile(K, false, locale).
            if ((null != oldDocFileInfo) && !oldDocFileInfo.bIsNewDocument)
            {
                io_documentFileCache.releaseFile(oldDocFileInfo.sLocalFileKey, false, productLocale);
            }

        }

        // Reached only when the fetch returned normally; after an exception the state keeps the
        // null set above.
        io_reportProcessorState.setDocumentFileInfo(newDocFileInfo);
    }

    /**
     * Leaves the state holding an open report job for its current document file info. It clones a
     * group member's job when cloning is allowed and possible, and otherwise opens the base
     * document.
     */
    private static void doOpenBaseDocumentOrClone(String i_sCloneGroupIdentifier, IInternalInfrastructureRequest i_internalInfraRequest, ProcessorInfo i_processorInfo, ISecuritySnapshotManager i_securitySnapshotManager, DocumentCloneGroupMap io_documentCloneGroupMap, ICREngine io_crEngine, ReportProcessorState io_reportProcessorState) throws PSSException
    {
        Locale productLocale = i_internalInfraRequest.getUserProductLocale();

        // The old job is detached from the state before it is closed, so a failure in close or in
        // a later step never leaves the state pointing at a closed job.
        ICRJob oldCRJob = io_reportProcessorState.getReportJob();
        io_reportProcessorState.setReportJob(null);

        // No job exists on the first open, so there is nothing to close.
        if (null != oldCRJob)
        {
            oldCRJob.close();
        }

        // Every value gathered from here on goes unchanged to both the clone path and the open
        // path, so both build the job configuration from the same inputs.
        Locale preferredViewingLocale = QueryResultHelper.getPreferredViewingLocale(i_internalInfraRequest.getUserSpecificInformation(), productLocale);
        String sUserSession = i_internalInfraRequest.getSerializedUserSession();
        DocumentFileInfo documentFileInfo = io_reportProcessorState.getDocumentFileInfo();
        PropertyBag printSettings = RequestPrintSettingsHelper.getPrintSettingsBag(i_internalInfraRequest);
        IOpenDocumentSettings openDocumentSettings = new OpenDocumentSettings();
        String serverReqTraceId = Long.toString(i_internalInfraRequest.getRequestTraceIdentifier());
        // When the request asks for saved data, the clone attempt below is skipped and the base
        // document is opened.
        boolean bCanUseBaseDocumentForClone = i_internalInfraRequest.getUseSavedData();

        boolean bHasCloned = false;
        ISecuritySnapshotProvider securitySnapshotProvider = i_securitySnapshotManager.getSnapshotProvider(i_internalInfraRequest.getSemanticLayerInformation());

        // The member list can include this state, and tryCloneReportJob removes it before
        // choosing. Example: this state plus two others gives size 3, and with saved data off a
        // clone is tried; a size of 1 goes straight to opening the base document.
        Collection<ReportProcessorState> cloneGroupMembers = io_documentCloneGroupMap.getCloneGroupMembers(i_sCloneGroupIdentifier);
        if ((cloneGroupMembers.size() > 1) && !bCanUseBaseDocumentForClone)
        {
            if (LOGGER.isInfoEnabled())
            {
                LOGGER.info("doOpenBaseDocumentOrClone: Clone group has other members, so must try to clone");
            }

            TryCloneResult tryCloneResult = tryCloneReportJob(i_sCloneGroupIdentifier, preferredViewingLocale, sUserSession, documentFileInfo, securitySnapshotProvider, openDocumentSettings, printSettings, io_reportProcessorState, serverReqTraceId, productLocale, i_processorInfo, io_documentCloneGroupMap, io_crEngine);
            // Null means no other member's job could be cloned, so control falls through to the
            // open path below.
            if (null == tryCloneResult)
            {
                if (LOGGER.isInfoEnabled())
                {
                    LOGGER.info("doOpenBaseDocumentOrClone: Clone was unsuccessful, so must open base document");
                }
            }
            else
            {
                if (LOGGER.isInfoEnabled())
                {
                    LOGGER.info("doOpenBaseDocumentOrClone: Clone was successful");
                }

                io_reportProcessorState.setUsesClonedReportJob(true);
                bHasCloned = true;

                io_reportProcessorState.setReportJob(tryCloneResult.crJob);
                // Properties and the discarded-data flag come from the member that was cloned, not
                // from the new job.
                io_reportProcessorState.setBaseReportProperties(tryCloneResult.reportProperties);
                io_reportProcessorState.setHasDiscardedData(tryCloneResult.bHasDiscardedData);
            }
        }

        // Taken when cloning was not attempted or when it returned null.
        if (!bHasCloned)
        {
            // Reset explicitly because the same state may have held a cloned job from an earlier
            // refresh.
            io_reportProcessorState.setUsesClonedReportJob(false);

            if (LOGGER.isInfoEnabled())
            {
                LOGGER.info("doOpenBaseDocumentOrClone: Opening base document");
            }

            ICRJob crJob = openDocument(preferredViewingLocale, sUserSession, documentFileInfo, securitySnapshotProvider, openDocumentSettings, printSettings, serverReqTraceId, productLocale, i_processorInfo, io_crEngine);
            io_reportProcessorState.setReportJob(crJob);

            // Unlike the clone path, the properties are read from the freshly opened job itself.
            ReportProperties reportProperties = crJob.getReportProperties(serverReqTraceId, productLocale);
            io_reportProcessorState.setBaseReportProperties(reportProperties);
        }
    }

    private static void doOpenSavePointDocument(IInternalInfrastructureRequest i_internalInfraRequest, ISavePointKey i_savePointKey, Date i_baseDocumentTimestamp, Locale i_locale, ISavePointManager io_savePointManager, ReportProcessorState io_reportProcessorState) throws PSSException
    {
    }

    /**
     * Tries to clone the job of another member of the clone group, and returns null if none could
     * be cloned. At most two passes run. The first pass does not wait for busy members. If any
     * member was skipped as busy, a second pass waits for its lock. tryCloneReportJobInList
     * reports canRetry only on a non-waiting pass, so the waiting pass never requests a third.
     */
    private static TryCloneResult tryCloneReportJob(String i_sCloneGroupIdentifier, Locale i_preferredViewingLocale, String i_sUserSession, DocumentFileInfo i_documentFileInfo, ISecuritySnapshotProvider i_securitySnapshotProvider, IOpenDocumentSettings i_openDocumentSettings, PropertyBag i_printSettings, Object i_currentProcessorState, String i_serverReqTraceId, Locale i_productLocale, ProcessorInfo i_processorInfo, DocumentCloneGroupMap io_documentCloneGroupMap, ICREngine io_crEngine) throws PSSException
    {
        TryCloneResult retTryCloneResult = null;

        boolean bTryClone = true;
        boolean bWaitToClone = false;
        while (bTryClone)
        {
            bTryClone = false;

            if (LOGGER.isInfoEnabled())
            {
                LOGGER.info("tryCloneReportJob: Beginning new clone iteration");
            }

            // Members are read again on every pass because the group can change between passes.
            // This state is removed so that it never tries to clone its own job.
            Collection<ReportProcessorState> cloneGroupMembers = io_documentCloneGroupMap.getCloneGroupMembers(i_sCloneGroupIdentifier);
            cloneGroupMembers.remove(i_currentProcessorState);
            if (cloneGroupMembers.size() > 0)
            {
                // The group shares one clone file. A null entry means none has been published, so
                // this thread becomes the creator: it must write the file and then publish or
                // clear it in the finally block below.
                String sCloneFile = io_documentCloneGroupMap.getCloneFile(i_sCloneGroupIdentifier);
                boolean bCloneFileCreator = (null == sCloneFile);

                try
                {
                    if (bCloneFileCreator)
                    {
                        if (LOGGER.isInfoEnabled())
                        {
                            LOGGER.info("tryCloneReportJob: Creating clone file for document clone group");
                        }

                        try
                        {
                            // createTempFile returns a unique name in the default temp directory.
                            // The canonical path is the value passed to the engine and stored in
                            // the map.
                            File newCloneFile = File.createTempFile("procCRClone", ".rpt");
                            sCloneFile = newCloneFile.getCanonicalPath();
                        }
                        catch (IOException except)
                        {
                            if (LOGGER.isEnabledFor(Level.ERROR))
                            {
                                LOGGER.error("tryCloneReportJob: Could not create file to hold cloned document", except);
                            }

                            throw new PSSException(PSSException.ErrorCode.FAILURE, ProcCRResourceBundle.getString("InternalError", i_productLocale), "RCIPROCCRJ0065", except.getMessage(), except);
                        }
                    }

                    if (LOGGER.isInfoEnabled())
                    {
                        LOGGER.info("tryCloneReportJob: Clone file is '" + sCloneFile + "'");
                    }

                    BooleanHolder canRetryHolder = new BooleanHolder();
                    TryCloneResult tryCloneResult = tryCloneReportJobInList(bCloneFileCreator, sCloneFile, cloneGroupMembers, bWaitToClone, i_preferredViewingLocale, i_sUserSession, i_documentFileInfo, i_securitySnapshotProvider, i_openDocumentSettings, i_printSettings, i_serverReqTraceId, i_productLocale, i_processorInfo, io_crEngine, canRetryHolder);

                    // Null together with canRetry means some members were only busy rather than
                    // failing, so another pass is run that waits for their locks.
                    if (null == tryCloneResult)
                    {
                        if (canRetryHolder.get())
                        {
                            if (LOGGER.isInfoEnabled())
                            {
                                LOGGER.info("tryCloneReportJob: All potential jobs to clone may be busy, so need another iteration");
                            }

                            bTryClone = true;
                            bWaitToClone = true;
                        }
                        else if (LOGGER.isEnabledFor(Level.WARN))
                        {
                            // Otherwise every member was skipped for having no job, failed while
                            // cloning, or was still busy on the waiting pass, and the caller opens
                            // the base document instead.
                            LOGGER.warn("tryCloneReportJob: Could not clone any job, so opening a new job");
                        }
                    }
                    else
                    {
                        if (LOGGER.isInfoEnabled())
                        {
                            LOGGER.info("tryCloneReportJob: Successfully cloned report job");
                        }

                        retTryCloneResult = tryCloneResult;
                    }
                }
                finally
                {
                    // Only the creator manages the clone file's lifecycle; other threads leave the
                    // map untouched. On failure the creator deletes the file and clears the group
                    // entry, so on a retry pass this thread becomes creator again with a new temp
                    // file. On success the path is published, and later clones reuse it without
                    // saving again.
                    if (bCloneFileCreator)
                    {
                        if (null == retTryCloneResult)
                        {
                            if (LOGGER.isInfoEnabled())
                            {
                                LOGGER.info("tryCloneReportJob: Clearing clone file because could not clone");
                            }

                            File cloneFile = new File(sCloneFile);
                            if (cloneFile.exists() && cloneFile.isFile())
                            {
                                cloneFile.delete();
                            }

                            io_documentCloneGroupMap.updateCloneFile(i_sCloneGroupIdentifier, null);
                        }
                        else
                        {
                            if (LOGGER.isInfoEnabled())
                            {
                                LOGGER.info("tryCloneReportJob: Saving clone file for future clones");
                            }

                            io_documentCloneGroupMap.updateCloneFile(i_sCloneGroupIdentifier, sCloneFile);
                        }
                    }
                }
            }
            else
            {
                if (LOGGER.isInfoEnabled())
                {
                    LOGGER.info("tryCloneReportJob: No jobs available to clone, so must open new job");
                }
            }
        }

        return retTryCloneResult;
    }

    /**
     * Walks the candidate members in iterator order and stops at the first successful clone. Each
     * member is locked with beginCloneSync, which waits only when i_bWaitToClone is true. A member
     * that cannot be locked without waiting sets o_bCanRetry. Any Throwable from saving or cloning
     * is logged, and the next member is tried, so a clone failure returns null instead of
     * throwing.
     */
    private static TryCloneResult tryCloneReportJobInList(boolean i_bCloneFileCreator, String i_sCloneFile, Collection<ReportProcessorState> i_processorsToTry, boolean i_bWaitToClone, Locale i_preferredViewingLocale, String i_sUserSession, DocumentFileInfo i_documentFileInfo, ISecuritySnapshotProvider i_securitySnapshotProvider, IOpenDocumentSettings i_openDocumentSettings, PropertyBag i_printSettings, String i_serverReqTraceId, Locale i_productLocale, ProcessorInfo i_processorInfo, ICREngine io_crEngine, BooleanHolder o_bCanRetry) throws PSSException
    {
        TryCloneResult retTryCloneResult = null;
        // Reset first so that a value left in the holder never triggers a retry on its own.
        o_bCanRetry.set(false);

        Iterator<ReportProcessorState> cloneGroupIter = i_processorsToTry.iterator();
        while ((null == retTryCloneResult) && cloneGroupIter.hasNext())
        {
            ReportProcessorState rpsInCloneGroup = cloneGroupIter.next();

            // False means the lock was not obtained, for example when the member is busy and this
            // pass does not wait.
            boolean bLocked = rpsInCloneGroup.beginCloneSync(i_bWaitToClone);
            if (bLocked)
            {
                try
                {
                    ICRJob baseJob = rpsInCloneGroup.getReportJob();
                    // doOpenBaseDocumentOrClone clears a member's job while it reopens, so a
                    // member seen at that moment, or one that never opened a job, is skipped.
                    if (null == baseJob)
                    {
                        if (LOGGER.isInfoEnabled())
                        {
                            LOGGER.info("tryCloneReportJobInList: Skipping potential job to clone, since it is null");
                        }
                    }
                    else
                    {
                        if (LOGGER.isInfoEnabled())
                        {
                            LOGGER.info("tryCloneReportJobInList: Attempting to clone job");
                        }

                        // Only the creator writes the clone file; other threads open clones from
                        // the file that a creator already published. If the creator's clone from
                        // one member fails, the next member saves over the same file before it is
                        // cloned.
                        if (i_bCloneFileCreator)
                        {
                            if (LOGGER.isInfoEnabled())
                            {
                                LOGGER.info("tryCloneReportJobInList: Thread is clone file creator, so must save to clone file");
                            }

                            baseJob.saveToCloneFile(i_sCloneFile, i_serverReqTraceId, i_productLocale);

                            if (LOGGER.isInfoEnabled())
                            {
                                LOGGER.info("tryCloneReportJobInList: Successfully saved to clone file");
                            }
                        }

                        if (LOGGER.isInfoEnabled())
                        {
                            LOGGER.info("tryCloneReportJobInList: Opening document clone using file '" + i_sCloneFile + "'");
                        }

                        ICRJob crJob = openDocumentClone(i_sCloneFile, baseJob, i_preferredViewingLocale, i_sUserSession, i_documentFileInfo, i_securitySnapshotProvider, i_openDocumentSettings, i_printSettings, i_serverReqTraceId, i_productLocale, i_processorInfo, io_crEngine);

                        if (LOGGER.isInfoEnabled())
                        {
                            LOGGER.info("tryCloneReportJobInList: Successfully opened document clone");
                        }

                        // Read while the member is still locked, so these values belong to the
                        // same job that was just cloned.
                        ReportProperties reportProperties = rpsInCloneGroup.getBaseReportProperties();
                        boolean bHasDiscardedData = rpsInCloneGroup.getHasDiscardedData();
                        retTryCloneResult = new TryCloneResult(crJob, reportProperties, bHasDiscardedData);
                    }
                }
                catch (Throwable except)
                {
                    // The Throwable is swallowed so that the loop moves on to the next member.
                    if (LOGGER.isInfoEnabled())
                    {
                        LOGGER.info("tryCloneReportJobInList: Could not clone job, as clone operation threw an exception", except);
                    }
                }
                finally
                {
                    // Runs only for members that were locked, and releases the lock even when
                    // saving or cloning threw.
                    rpsInCloneGroup.endCloneSync();
                }
            }
            else
            {
                if (LOGGER.isInfoEnabled())
                {
                    LOGGER.info("tryCloneReportJobInList: Skipping potential job to clone, since thread would have to wait for it");
                }

                // A retry is offered only on a non-waiting pass; a waiting pass that still cannot
                // lock a member reports no retry, which ends the caller's loop.
                if (!i_bWaitToClone)
                {
                    o_bCanRetry.set(true);
                }
            }
        }

        return retTryCloneResult;
    }

    /**
     * Builds the normal job configuration for this document, then copies it with only the file
     * path replaced by the clone file. The engine is then asked for a job that shares data with
     * the base job.
     */
    private static ICRJob openDocumentClone(String i_sCloneFile, ICRJob i_baseJob, Locale i_preferredViewingLocale, String i_sUserSession, DocumentFileInfo i_documentFileInfo, ISecuritySnapshotProvider i_securitySnapshotProvider, IOpenDocumentSettings i_openDocumentSettings, PropertyBag i_printSettings, String i_serverReqTraceId, Locale i_productLocale, ProcessorInfo i_processorInfo, ICREngine io_crEngine) throws PSSException
    {
        CRJobConfiguration baseJobConfig = DocumentInfoHelper.getJobConfiguration(i_preferredViewingLocale, i_sUserSession, i_documentFileInfo, i_securitySnapshotProvider, i_openDocumentSettings, i_printSettings);
        CRJobConfiguration cloneJobConfig = new CRJobConfiguration(
                baseJobConfig.getPreferredViewingLocale(),
                baseJobConfig.getUserSession(),
                i_sCloneFile,
                baseJobConfig.getReportRealName(),
                baseJobConfig.getReportPackageId(),
                baseJobConfig.getRefreshRepositoryObjects(),
                baseJobConfig.getPrintSettings(),
                baseJobConfig.getProperties(),
                baseJobConfig.getSecuritySnapshotProvider());

        ICRJob retCRJob = io_crEngine.createJobSharingData(i_baseJob, cloneJobConfig, i_processorInfo, i_serverReqTraceId, i_productLocale);
        return retCRJob;
    }

    /**
     * Opens an engine job directly from the document file info, without sharing data with any
     * other job.
     */
    private static ICRJob openDocument(Locale i_preferredViewingLocale, String i_sUserSession, DocumentFileInfo i_documentFileInfo, ISecuritySnapshotProvider i_securitySnapshotProvider, IOpenDocumentSettings i_openDocumentSettings, PropertyBag i_printSettings, String i_serverReqTraceId, Locale i_productLocale, ProcessorInfo i_processorInfo, ICREngine io_crEngine) throws PSSException
    {
        CRJobConfiguration jobConfig = DocumentInfoHelper.getJobConfiguration(i_preferredViewingLocale, i_sUserSession, i_documentFileInfo, i_securitySnapshotProvider, i_openDocumentSettings, i_printSettings);
        ICRJob retCRJob = io_crEngine.createJob(jobConfig, i_processorInfo, i_serverReqTraceId, i_productLocale);
        return retCRJob;
    }
}
