/*
 * Handles a report-add request by turning a generic request's property bag into an updated report
 * info object and a result property bag. It logs on to the info store with the request's session,
 * then either creates a new report object (committed ID 0) or loads an existing one. It applies
 * the requested delta, parent and title, copies in the uploaded report file, and lets the report
 * refresh its own properties, which yields generated file names. With server commit the report
 * object is committed and its ID returned. Otherwise the report stays uncommitted: its delta and
 * title go back to the caller, and the generated main and per-locale files are copied into the
 * file transfer object, which is committed instead. Temp files are removed in finally blocks on
 * both success and failure.
 */
package com.torvevia.crystalreports.ras21.procCR.processing;

import com.torvevia.crystalreports.ras21.procCR.requests.ResultObjectHelper;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.BooleanHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.StringHolder;
import com.dranetor.proxy.remoteagent.GenericRequest;
import com.dranetor.proxy.remoteagent.ResultInfo;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IFiles;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.dranetor.sdk.occa.pluginmgr.IPluginInfo;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.plugin.desktop.report.MultilingualFilesHelper;
import com.dranetor.sdk.plugin.desktop.report.internal.IReportInternal;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.internal.PropertyIDs;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Holds only static methods; the private constructor at the bottom keeps it from being
 * instantiated.
 */
public final class ReportAddRequestHelper
{
    private static final Logger LOGGER = Logger.getLogger("com.torvevia.crystalreports.ras21.procCR.processing.ReportAddRequestHelper");
    /**
     * Resolved once at class load and used by setReportObjectProperties to force the engine type
     * on every report object it touches.
     */
    private static final Integer PROP_REPORT_ENGINE_TYPE = PropertyIDs.define("SI_REPORT_ENGINE_TYPE");

    /**
     * Expects a GenericRequest whose payload is a PropertyBag; any other object fails with a
     * ClassCastException at the casts below rather than with a PSSException. Returns a ResultInfo
     * wrapping the result bag on success, or the error result built by ResultObjectHelper when an
     * SDKException escapes either commit path.
     */
    public static Object processReportAddRequest(Locale i_productLocale, Object i_reportAddRequestObject, String i_tempFolder) throws PSSException
    {
        if(LOGGER.isDebugEnabled()) LOGGER.debug("ProcessRequestHelper:reportAdd: getting request object");

        // get a property bag from the input request object
        GenericRequest realRequest = (GenericRequest) i_reportAddRequestObject;
        // The payload is only reachable as Object, so it is cast to PropertyBag before any field
        // is read.
        Object spUnkRequestObject = realRequest.getObject();
        PropertyBag spRequestBag = (PropertyBag) spUnkRequestObject;

        if(LOGGER.isDebugEnabled()) LOGGER.debug("ProcessRequestHelper:reportAdd: getting request properties");

        // extract all the request params
        String userSession = spRequestBag.getStringValue("UserSession");
        // A value of 0 is treated downstream as "create a new report object"; any other value must
        // identify an existing object, because the code takes element 0 of the lookup result.
        int committedObjectID = spRequestBag.getIntValue("CommittedObjectID");
        String infoObjectDelta = spRequestBag.getStringValue("InfoObjectDelta");
        int parentObjectID = spRequestBag.getIntValue("ParentObjectID");
        String reportTitle = spRequestBag.getStringValue("ReportTitle");
        String hyperlinkResolves = spRequestBag.getStringValue("HyperlinkResolves");
        // A value of 0 means no file transfer object was given. The report file copy and the
        // client-side file return are then skipped with a log message, and refresh still runs.
        int fileTransferObjectID = spRequestBag.getIntValue("FileTransferObjectID");
        // Selects the branch below: true commits the report object here, false hands its changes
        // back to the caller.
        boolean serverCommit = spRequestBag.getBooleanValue("ServerCommit");

        // log the info that we got back
        if(LOGGER.isInfoEnabled())
        {
            // Built only when INFO is on, so the string concatenation costs nothing otherwise.
            // UserSession and HyperlinkResolves are not written to the log.
            StringBuilder requestInfo = new StringBuilder();
            requestInfo.append("ProcessRequestHelper:reportAdd: ");
            requestInfo.append("CommittedObjectID["); requestInfo.append(committedObjectID); requestInfo.append("] ");
            requestInfo.append("ParentObjectID["); requestInfo.append(parentObjectID); requestInfo.append("] ");
            requestInfo.append("ReportTitle["); requestInfo.append(reportTitle); requestInfo.append("] ");
            requestInfo.append("FileTransferObjectID["); requestInfo.append(fileTransferObjectID); requestInfo.append("] ");
            requestInfo.append("InfoObjectDelta["); requestInfo.append(infoObjectDelta); requestInfo.append("] ");
            LOGGER.info(requestInfo.toString());
        }

        // Filled differently by each branch: server commit stores only the committed ID, client
        // commit stores the delta, the title and three file flags.
        PropertyBag spResultBag = new PropertyBag();
        if(serverCommit)
        {
            //
            // server-side commit
            //

            int resCommittedObjectID = -1;
            // Passed down to the report file copy so the finally block below can delete whatever
            // temp file name it holds, even if refresh or commit throws.
            StringHolder tempFileName = new StringHolder();

            try
            {
                // Runs logon, lookup or creation, refresh and commit in one call and returns the
                // ID of the committed report object.
                resCommittedObjectID = refreshReportObjectWithServerCommit(i_productLocale, userSession, committedObjectID, infoObjectDelta, parentObjectID, reportTitle, hyperlinkResolves, fileTransferObjectID, i_tempFolder, tempFileName);
            }
            catch(SDKException e)
            {
                // Returning from inside the catch still runs the finally block, so the temp file
                // is deleted before the error result reaches the caller.
                return ResultObjectHelper.makeErrorResultObject(e);
            }
            finally
            {
                // attempt to delete the temp file here
                if(tempFileName != null && tempFileName.get() != null)
                {
                    File tempFile = new File(tempFileName.get());
                    // The exists check avoids a spurious warning when no temp file was written. A
                    // failed delete is only logged and does not change the result returned.
                    if(tempFile.exists() && !tempFile.delete())
                    {
                        if(LOGGER.isEnabledFor(org.apache.log4j.Level.WARN)) LOGGER.warn("ProcessRequestHelper.reportAdd(): Unable to delete temp file");
                    }
                }
            }

            // Only reached on success, so the -1 placeholder never ends up in the bag.
            spResultBag.putIntValue("CommittedObjectID", resCommittedObjectID);

        }
        else
        {
            //
            // client-side commit
            //

            StringHolder resInfoObjectDelta = new StringHolder();
            StringHolder resReportTitle = new StringHolder();
            BooleanHolder resHasReportFile = new BooleanHolder();
            BooleanHolder resHasThumbnailFile = new BooleanHolder();
            BooleanHolder resHasMLTranslations = new BooleanHolder();
            StringHolder tempFileName = new StringHolder();

            try
            {
                // Unlike the server path, this call does not commit the report object itself; only
                // the file transfer object may be committed.
                refreshReportObjectWithClientCommit(i_productLocale, userSession, committedObjectID, infoObjectDelta, parentObjectID, reportTitle, hyperlinkResolves, fileTransferObjectID, i_tempFolder, tempFileName, resInfoObjectDelta, resReportTitle, resHasReportFile, resHasThumbnailFile, resHasMLTranslations);
            }
            catch(SDKException e)
            {
                return ResultObjectHelper.makeErrorResultObject(e);
            }
            finally
            {
                // attempt to delete the temp file here
                if(tempFileName != null && tempFileName.get() != null)
                {
                    File tempFile = new File(tempFileName.get());
                    if(tempFile.exists() && !tempFile.delete())
                    {
                        if(LOGGER.isEnabledFor(org.apache.log4j.Level.WARN)) LOGGER.warn("ProcessRequestHelper.reportAdd(): Unable to delete temp file");
                    }
                }
            }

            // Holds the delta and title read after refresh, so the caller receives the values the
            // refresh produced, not the ones it sent.
            spResultBag.putStringValue("InfoObjectDelta", resInfoObjectDelta.get());
            spResultBag.putStringValue("ReportTitle", resReportTitle.get());
            // Each flag is true when a generated main file with the matching extension existed,
            // and the ML flag is true when at least one locale entry was generated.
            spResultBag.putBooleanValue("HasReportFile", resHasReportFile.get());
            spResultBag.putBooleanValue("HasThumbnailFile", resHasThumbnailFile.get());
            spResultBag.putBooleanValue("HasMLTranslations", resHasMLTranslations.get());
        }


        // set the output object in the result info, and return it to the caller
        ResultInfo spResultInfo = new ResultInfo();
        spResultInfo.setResultObj(spResultBag);
        return spResultInfo;
    }

    /**
     * Returns the ID of the report object after committing it. Any SDKException from logon,
     * lookup, refresh or commit propagates to processReportAddRequest.
     */
    private static int refreshReportObjectWithServerCommit(Locale    i_productLocale,
                                                           String    i_userSession,
                                                           int       i_committedObjectID,
                                                           String    i_infoObjectDelta,
                                                           int       i_parentObjectID,
                                                           String    i_reportTitle,
                                                           String    i_hyperlinkResolves,
                                                           int       i_fileTransferObjectID,
                                                           String     i_tempFolder,
                                                           StringHolder io_tempFileName) throws SDKException
    {
        // log in to InfoStore
        if(LOGGER.isInfoEnabled()) LOGGER.info("refreshObjectWithServerCommit: logging on and getting InfoStore");
        // A fresh info store is obtained from the session string on each request; nothing is
        // cached in this class.
        IInfoStore infoStore = InfoStoreUtil.logOnAndGetInfoStore(i_userSession);
        if(LOGGER.isDebugEnabled()) LOGGER.debug("refreshObjectWithServerCommit: successfully got InfoStore");

        // place the result objects in an IInfoObjects so we can commit them
        if(LOGGER.isInfoEnabled()) LOGGER.info("refreshObjectWithServerCommit: getting main report InfoObject");
        IInfoObject mainReportObject = null;
        IInfoObjects mainObjectCollection = null;
        // ID 0 creates a new report inside a new collection, so committing that collection
        // persists it. Any other ID loads the collection holding the existing object and uses its
        // first element.
        if(i_committedObjectID == 0)
        {
            //creating a new object
            mainObjectCollection = infoStore.newInfoObjectCollection();
            // The plugin info for the report kind is needed so that the object added to the
            // collection has the report type.
            IPluginInfo pi = infoStore.getPluginMgr().getPluginInfo("CrystalEnterprise.Report");

            mainReportObject = mainObjectCollection.add(pi);
        }
        else
        {
            mainObjectCollection = InfoStoreUtil.getInfoObjectsForObjectId(i_committedObjectID,infoStore);
            mainReportObject = mainObjectCollection.get(0);
        }
        if(LOGGER.isDebugEnabled()) LOGGER.debug("refreshObjectWithServerCommit: successfully got main report InfoObject");

        // refresh the main report InfoObject
        if(LOGGER.isInfoEnabled()) LOGGER.info("refreshObjectWithServerCommit: refreshing main report InfoObject");
        // Changes mainReportObject in place and returns the names of the files generated by the
        // refresh; the per-locale names among them are cleaned up below.
        IReportInternal.GeneratedFileNames genFileNames = refreshReportObject(i_committedObjectID, i_infoObjectDelta, i_parentObjectID, i_reportTitle, i_hyperlinkResolves, i_fileTransferObjectID, i_tempFolder, io_tempFileName, infoStore, mainReportObject);
        if(LOGGER.isDebugEnabled()) LOGGER.debug("refreshObjectWithServerCommit: successfully refreshed main report InfoObject");

        // commit the changes to the report InfoObjects
        if(LOGGER.isInfoEnabled()) LOGGER.info("refreshObjectWithServerCommit: committing main report InfoObject");
        try
        {
            // Commits the whole collection, which for a new object contains only the object added
            // above.
            infoStore.commit(mainObjectCollection);
        }
        finally
        {
            // Per-locale temp files are deleted whether the commit succeeds or throws.
            cleanMLTempFiles(genFileNames.getMLFileNames());
        }
        if(LOGGER.isDebugEnabled()) LOGGER.debug("refreshObjectWithServerCommit: successfully committed main report InfoObject");

        // Read after the commit, so a newly created object reports the ID it holds once committed.
        return mainReportObject.getID();
    }

    /**
     * Same lookup and refresh as the server path, but the report object is not committed. Its
     * delta, title and file flags go to the output holders, and generated files are copied to the
     * file transfer object by the finalize step.
     */
    private static void refreshReportObjectWithClientCommit(Locale i_productLocale,
                                                            String i_userSession,
                                                            int i_committedObjectID,
                                                            String i_infoObjectDelta,
                                                            int i_parentObjectID,
                                                            String i_reportTitle,
                                                            String i_hyperlinkResolves,
                                                            int i_fileTransferObjectID,
                                                            String i_tempFolder,
                                                            StringHolder     io_tempFileName,
                                                            StringHolder     o_resInfoObjectDelta,
                                                            StringHolder     o_resReportTitle,
                                                            BooleanHolder  o_resHasReportFile,
                                                            BooleanHolder  o_resHasThumbnailFile,
                                                            BooleanHolder  o_resHasMLTranslations) throws SDKException
    {
        // Stays null only if refreshReportObject throws, and in that case control leaves before
        // the try block that reads it.
        IReportInternal.GeneratedFileNames genFileNames = null;

        // log in to InfoStore
        if(LOGGER.isInfoEnabled()) LOGGER.info("refreshObjectWithClientCommit: logging on and getting InfoStore");
        IInfoStore infoStore = InfoStoreUtil.logOnAndGetInfoStore(i_userSession);
        if(LOGGER.isDebugEnabled()) LOGGER.debug("refreshObjectWithClientCommit: successfully got InfoStore");

        // place the result objects in an IInfoObjects so we can commit them
        if(LOGGER.isInfoEnabled()) LOGGER.info("refreshObjectWithClientCommit: getting main report InfoObject");
        IInfoObjects mainObjectCollection = null;
        IInfoObject mainReportObject = null;
        if(i_committedObjectID == 0)
        {
            //creating a new object
            mainObjectCollection = infoStore.newInfoObjectCollection();
            IPluginInfo pi = infoStore.getPluginMgr().getPluginInfo("CrystalEnterprise.Report");

            mainReportObject = mainObjectCollection.add(pi);
        }
        else
        {
            // The ID is an int appended to the query, so the query text can only ever contain a
            // number after SI_ID=.
            StringBuilder query = new StringBuilder("SELECT * FROM CI_INFOOBJECTS WHERE SI_ID=");
            query.append(i_committedObjectID);
            mainObjectCollection = infoStore.query(query.toString());

            // Assumes the query returned at least one object for the given ID.
            mainReportObject = mainObjectCollection.get(0);
        }
        if(LOGGER.isDebugEnabled()) LOGGER.debug("refreshObjectWithClientCommit: successfully got main report InfoObject");

        // refresh the main report InfoObject
        if(LOGGER.isInfoEnabled()) LOGGER.info("refreshObjectWithClientCommit: refreshing main report InfoObject");
        genFileNames = refreshReportObject(i_committedObjectID, i_infoObjectDelta, i_parentObjectID, i_reportTitle, i_hyperlinkResolves, i_fileTransferObjectID, i_tempFolder, io_tempFileName, infoStore, mainReportObject);
        if(LOGGER.isDebugEnabled()) LOGGER.debug("ReportAddRequestHelper::refreshReportObjectWithClientCommit: successfully refreshed main report InfoObject");

        //finalize the result objects-- copy changed files to file transfer object
        try
        {
            if(LOGGER.isInfoEnabled()) LOGGER.info("ReportAddRequestHelper::refreshReportObjectWithClientCommit: preparing InfoObject changes to return to client");
            // Reads the delta and title from the refreshed object, copies the generated files into
            // the file transfer object, and commits that object.
            finalizeRefreshReportObjectWithClientCommit(i_productLocale, i_fileTransferObjectID, mainReportObject, mainObjectCollection, genFileNames, infoStore, o_resInfoObjectDelta, o_resReportTitle, o_resHasReportFile, o_resHasThumbnailFile);
            if(LOGGER.isDebugEnabled()) LOGGER.debug("ReportAddRequestHelper::refreshReportObjectWithClientCommit: successfully prepared InfoObject changes to return to client");
        }
        catch(SDKException e)
        {
            // Logged here and rethrown unchanged; the finally block below still runs before the
            // exception leaves.
            if(LOGGER.isEnabledFor(org.apache.log4j.Level.ERROR)) LOGGER.error("ReportAddRequestHelper::refreshReportObjectWithClientCommit: exception thrown while finalizing result");
            throw e;
        }
        finally
        {
            // The finalize step resets both file flags to false, and this block runs after it, so
            // the flags end up reflecting the generated files. The extension test ignores case:
            // for ["a.RPT", "a.jpg"] both flags become true. Each generated main file is then
            // deleted.
            List<String> mainFileNames = genFileNames.getMainFileNames();
            if (mainFileNames != null)
                for(String srcFile : mainFileNames)
                {
                    if (srcFile != null && srcFile.length() > 0) {
                        if(srcFile.toLowerCase().endsWith(".rpt"))
                            o_resHasReportFile.set(true);
                        else if(srcFile.toLowerCase().endsWith(".jpg"))
                            o_resHasThumbnailFile.set(true);
                        deleteTempFile(srcFile);
                    }
                }

            Map<Locale, String> mlMap = genFileNames.getMLFileNames();
            // True as soon as the map has one entry, even if that entry's file name is null or
            // empty.
            o_resHasMLTranslations.set(mlMap != null && mlMap.size() > 0);

            // Runs after the ML flag has been read from the map, so deleting the files cannot
            // affect the flag.
            cleanMLTempFiles(mlMap); // release resources at the end
        }
    }
    /**
     * Never throws for a missing or undeletable file; both cases only log a warning, so cleanup of
     * the other files goes on.
     */
    private static void deleteTempFile(String tempFileName)
    {
        File tempFile = new File(tempFileName);

        if (!tempFile.exists())
        {
            if(LOGGER.isEnabledFor(org.apache.log4j.Level.WARN)) LOGGER.warn("deleteTempFile: temp file doesn't exist " + tempFileName);
        }
        else if(!tempFile.delete())
        {
            if(LOGGER.isEnabledFor(org.apache.log4j.Level.WARN)) LOGGER.warn("deleteTempFile: failed to delete temp file" + tempFileName);
        }
    }

    /**
     * A null map is a no-op, and null or empty file names are skipped rather than passed to File.
     */
    private static void cleanMLTempFiles(Map<Locale, String> mlMap) {
        if (mlMap != null) for(String mlFile : mlMap.values()) {
            if (mlFile != null && mlFile.length() > 0)
                deleteTempFile(mlFile);
        }
    }

    /**
     * Fills the client-commit outputs from the refreshed report object. When a file transfer
     * object ID is given, it replaces that object's main and per-locale files with the generated
     * ones and commits it. With ID 0 the outputs are still set but no files are copied and nothing
     * is committed.
     */
    private static void finalizeRefreshReportObjectWithClientCommit(Locale       i_productLocale,
                                                                    int          i_fileTransferObjectID,
                                                                    IInfoObject   i_mainReportObject,
                                                                    IInfoObjects   i_mainReportObjectCollection,
                                                                    IReportInternal.GeneratedFileNames i_genReportFileNames,
                                                                    IInfoStore     io_infoStore,
                                                                    StringHolder o_resInfoObjectDelta,
                                                                    StringHolder o_resReportTitle,
                                                                    BooleanHolder o_resHasReportFile,
                                                                    BooleanHolder o_resHasThumbnailFile) throws SDKException
    {
        // Resets the file flags; the caller's finally block sets them again from the generated
        // file names after this method returns or throws.
        o_resHasReportFile.set(false);
        o_resHasThumbnailFile.set(false);

        // populate the result data
        if(LOGGER.isInfoEnabled()) LOGGER.info("FinalizeRefreshReportObjectWithClientCommit: getting InfoObject property changes");
        // Empty strings are set first so the holders hold a value if reading the delta or title
        // throws.
        o_resInfoObjectDelta.set("");
        o_resReportTitle.set("");
        // Read after doRefreshProperties, so the delta includes properties the refresh changed,
        // not only the ones the client sent.
        o_resInfoObjectDelta.set(i_mainReportObject.getDelta(1));
        o_resReportTitle.set(i_mainReportObject.getTitle());
        if(LOGGER.isDebugEnabled()) LOGGER.debug("FinalizeRefreshReportObjectWithClientCommit: successfully got InfoObject property changes");

        // copy the main report file to the file transfer object
        if(0 == i_fileTransferObjectID)
        {
            if(LOGGER.isEnabledFor(org.apache.log4j.Level.WARN)) LOGGER.warn("FinalizeRefreshReportObjectWithClientCommit: client did not specify a file transfer object");
        }
        else
        {
            // lookup the file transfer object
            if(LOGGER.isInfoEnabled()) LOGGER.info("FinalizeRefreshReportObjectWithClientCommit: getting result file transfer object " + i_fileTransferObjectID);
            // Assumes the lookup for this ID returns at least one object.
            IInfoObjects infoObjectCollection = InfoStoreUtil.getInfoObjectsIdFilesForObjectId(i_fileTransferObjectID,io_infoStore);
            IInfoObject fileTransferObject = infoObjectCollection.get(0);
            if(LOGGER.isDebugEnabled()) LOGGER.debug("FinalizeRefreshReportObjectWithClientCommit: successfully got result file transfer object " + i_fileTransferObjectID);

            // copy the refreshed report file to the file transfer object
            if(LOGGER.isInfoEnabled()) LOGGER.info("FinalizeRefreshReportObjectWithClientCommit: copying to file transfer object and committing it");
            List<String> mainFileNames = i_genReportFileNames.getMainFileNames();
            // With no generated main files, the transfer object's existing main files are left
            // untouched, because clearing happens only inside the copy. The per-locale copy below
            // still runs.
            if (mainFileNames != null && mainFileNames.size() > 0)
                copyModifiedFilesFromReportObject(i_productLocale, mainFileNames, MultilingualFilesHelper.getSourceFiles(fileTransferObject));

            copyMLFilesToFileTransferObject(i_productLocale, i_genReportFileNames.getMLFileNames(), fileTransferObject);

            // Commits the collection holding the file transfer object, which carries the copied
            // files.
            io_infoStore.commit(infoObjectCollection);
            if(LOGGER.isDebugEnabled()) LOGGER.debug("FinalizeRefreshReportObjectWithClientCommit: succesfully copied to file transfer object and committed it");
        }
    }

    /**
     * For each locale, takes that locale's file set on the transfer object, creating it if absent,
     * and replaces its contents with the single generated file. A null map only logs. An empty map
     * copies nothing.
     */
    private static void copyMLFilesToFileTransferObject(Locale i_productLocale, Map<Locale, String> i_mlMap, IInfoObject io_fileTransferObject) throws SDKException {
        if (i_mlMap != null) {
            if(LOGGER.isDebugEnabled()) LOGGER.debug("copyMLFilesToFileTransferObject: locale map not null");
            for (Map.Entry<Locale, String> entry : i_mlMap.entrySet()) {
                if(LOGGER.isDebugEnabled()) LOGGER.debug("copyMLFilesToFileTransferObject: iterating locale " + entry.getKey());
                IFiles mlDestFiles =  io_fileTransferObject.getFiles(entry.getKey(), IInfoObject.LocaleOption.CREATE_IF_NOT_EXIST);
                // Wrapped as a one-element list so the same copy routine can serve main and
                // per-locale files.
                List<String> fileName = Collections.singletonList(entry.getValue());
                copyModifiedFilesFromReportObject(i_productLocale, fileName, mlDestFiles);
            }
        } else {
            if(LOGGER.isDebugEnabled()) LOGGER.debug("copyMLFilesToFileTransferObject: locale map is null");
        }
    }

    /**
     * Clears the destination first, so afterwards it holds only files copied from the list. ".rpt"
     * names go to index 0. ".jpg" names go to index 1 when the destination already holds a file,
     * otherwise to index 0. Names with other extensions are ignored. For ["r.rpt", "t.jpg"] the
     * report is placed first, so the thumbnail goes to index 1. For ["t.jpg"] alone it goes to
     * index 0.
     */
    private static void copyModifiedFilesFromReportObject(Locale          i_productLocale,
                                                   List<String>         i_mainReportFiles,
                                                   IFiles               io_destFiles) throws SDKException
    {
        io_destFiles.clear();

        for(String srcFileName : i_mainReportFiles)
        {
            // Null or empty names are skipped with a warning, so one bad entry does not stop the
            // rest from being copied.
            if(srcFileName == null || srcFileName.equals(""))
            {
                if(LOGGER.isEnabledFor(org.apache.log4j.Level.WARN)) LOGGER.warn("ReportAddRequestHelper.copyModifiedFilesFromReportObject: Generated FileName is null or empty string");
                continue;
            }

            BooleanHolder addedNewReportFile = new BooleanHolder();
            if(srcFileName.toLowerCase().endsWith(".rpt"))
            {
                InfoStoreUtil.addOrReplaceFile(0, srcFileName, io_destFiles,addedNewReportFile);
            }
            else if(srcFileName.toLowerCase().endsWith(".jpg"))
            {
                // The index is decided at the time of the call, so the order of names in the list
                // affects where the thumbnail lands.
                int destIndex = (io_destFiles.size() > 0) ? 1 : 0;
                InfoStoreUtil.addOrReplaceFile(destIndex, srcFileName, io_destFiles,addedNewReportFile);
            }
        }
    }

    /**
     * Applies properties, then copies the report file, then asks the report to refresh its own
     * properties. This order means the refresh sees both the requested values and the new file.
     * Returns the generated file names from that refresh, and any SDKException is logged and
     * rethrown.
     */
    private static IReportInternal.GeneratedFileNames refreshReportObject(int           i_committedObjectID,
                                            String            i_infoObjectDelta,
                                            int               i_parentObjectID,
                                            String            i_reportTitle,
                                            String            i_hyperlinkResolves,
                                            int               i_fileTransferObjectID,
                                            String             i_tempFolder,
                                            StringHolder     io_tempFileName,
                                            IInfoStore          io_infoStore,
                                            IInfoObject       o_mainReportObject) throws SDKException
    {
        IReportInternal.GeneratedFileNames genFileNames = null;
        try
        {
            // set some properties of the main report
            setReportObjectProperties(i_infoObjectDelta, i_parentObjectID, i_reportTitle, i_hyperlinkResolves, o_mainReportObject);

            // copy the report file from file transfer object and add it to the main report object
            BooleanHolder addedNewReportFile = new BooleanHolder(false);
            // Missing file transfer object is logged at ERROR level, but processing continues and
            // the refresh runs without a new report file.
            if(i_fileTransferObjectID == 0)
            {
                if(LOGGER.isEnabledFor(org.apache.log4j.Level.ERROR)) LOGGER.error("GetAndRefreshReportObject: warning: client did not specify a file transfer object");
            }
            else
            {
                //RPT File from fileTransferObject
                IInfoObject fileTransferObject = null;
                if(LOGGER.isInfoEnabled()) LOGGER.info("GetAndRefreshReportObject: copying report file from file transfer object "+ i_fileTransferObjectID);
                IInfoObjects mainObjectCollection = InfoStoreUtil.getInfoObjectsIdFilesForObjectId(i_fileTransferObjectID,io_infoStore);
                fileTransferObject = mainObjectCollection.get(0);

               // Also receives the committed ID and temp folder, and hands back the temp file name
               // through io_tempFileName so processReportAddRequest can delete it later.
               InfoStoreUtil.copyReportFileToReportObject(fileTransferObject, o_mainReportObject, i_committedObjectID, i_tempFolder, io_tempFileName, addedNewReportFile);

                if(LOGGER.isDebugEnabled()) LOGGER.debug("GetAndRefreshReportObject: succesfully copied report file from file transfer object "+ i_fileTransferObjectID);
            }

            // refresh the report object properties
            if(LOGGER.isInfoEnabled()) LOGGER.info("getAndRefreshReportObject: refreshing report object properties");
            // Requires the info object to implement IReportInternal; a report object created from
            // the report plugin or loaded by ID is cast directly.
            genFileNames = ((IReportInternal)o_mainReportObject).doRefreshProperties(false,null);
            if(LOGGER.isInfoEnabled()) LOGGER.info("getAndRefreshReportObject: successfully refreshed report object properties");

        }
        catch(SDKException e)
        {
            if(LOGGER.isEnabledFor(org.apache.log4j.Level.ERROR)) LOGGER.error("getAndRefreshReportObject: exception thrown while refreshing report object");
            throw e;
        }
        return genFileNames;
    }

    /**
     * Applies the client delta first and sets parent and title after it, so those two always
     * override whatever the delta carried.
     */
    private static void setReportObjectProperties(String          i_infoObjectDelta,
                                                  int             i_parentObjectID,
                                                  String          i_reportTitle,
                                                  String        i_hyperlinkResolves,
                                                  IInfoObject  io_reportObject) throws SDKException
    {
        // set the requested properties on the report InfoObject
        io_reportObject.applyDelta(i_infoObjectDelta);

        // set forced properties on the report InfoObject
        io_reportObject.setParentID(i_parentObjectID);
        io_reportObject.setTitle(i_reportTitle);

        // the report engine type is always forced to 0; i_hyperlinkResolves is not used
        IProperties props = io_reportObject.properties();
        props.setProperty(PROP_REPORT_ENGINE_TYPE, 0);
    }

    /**
     * Prevents instantiation; every entry point is static.
     */
    private ReportAddRequestHelper() {}
}
