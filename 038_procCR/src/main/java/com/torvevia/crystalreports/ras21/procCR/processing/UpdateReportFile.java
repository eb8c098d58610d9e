package com.torvevia.crystalreports.ras21.procCR.processing;

import com.torvevia.crystalreports.ras21.procCR.ProcessorInfo;
import com.torvevia.crystalreports.ras21.procCR.common.ProcCRResourceBundle;
import com.torvevia.crystalreports.ras21.procCR.processing.engine.ICREngine;
import com.torvevia.crystalreports.ras21.procCR.requests.ResultObjectHelper;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IDocumentIdentifier;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInternalInfrastructureRequest;
import com.dranetor.proxy.remoteagent.ResultInfo;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IFile;
import com.dranetor.sdk.occa.infostore.IFiles;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.dranetor.sdk.occa.infostore.IRemoteFile;
import com.dranetor.sdk.occa.managedreports.ps.internal.ChangeRelationalConnectionConfigurationRecord;
import com.dranetor.sdk.occa.managedreports.ps.internal.ChangeUniverseConfigurationRecord;
import com.dranetor.sdk.occa.report.application.DatabaseController;
import com.dranetor.sdk.occa.report.application.IReportClientDocument;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.data.Connections;
import com.dranetor.sdk.occa.report.data.IConnection;
import com.dranetor.sdk.occa.report.data.IDatabase;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.plugin.desktop.report.internal.IReportInternal;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public final class UpdateReportFile
{
    /**
     * Logger
     */
    private static final Logger LOGGER =
        Logger.getLogger("com.torvevia.crystalreports.ras21.procCR.processing.SyncReportFileWithInfoObjectRequestHelper");

    /**
     * <p>
     * This method is called once the request has been de-serialized. It downloads the report files (source and per-locale files), applies the requested
     * relational connection and universe configurations to each of them, replaces the files on the InfoObject, refreshes its properties and commits it.
     * </p>
     * 
     * @param i_productLocale
     *            The product locale.
     * @param i_internalInfraRequest
     *            The internal request (involved server URL, session parameters...).
     * @param i_updateReportFileRequestObject
     *            The body (request parameters) of the request.
     * @param i_serverReqTraceId
     *            UUID of the request being processed.
     * @param i_tempFolder
     *            Temporary folder where to put the files.
     * @param i_processorInfo
     *            Information about the processor (object and application names).
     * @param io_crEngine
     *            CR engine to be used to manipulate the report.
     * @return A result object which will be returned as the response to the request.
     * @throws PSSException
     */
    public static Object processUpdateReportFileRequest(Locale i_productLocale, IInternalInfrastructureRequest i_internalInfraRequest,
                                                        Object i_updateReportFileRequestObject, String i_serverReqTraceId,
                                                        String i_tempFolder, ProcessorInfo i_processorInfo, ICREngine io_crEngine)
        throws PSSException
    {
        try
        {
            // Never changed in this method, so database verification is always off for this
            // request.
            boolean verifyDatabase = false;

            // Extract the request information
            PropertyBag updateReportFileObject = (PropertyBag) i_updateReportFileRequestObject;
            List<ChangeRelationalConnectionConfigurationRecord> rcConfigList =
                (List<ChangeRelationalConnectionConfigurationRecord>) updateReportFileObject.get("UpdateReportFile_RelationalConnectionConfig");
            List<ChangeUniverseConfigurationRecord> unvConfigList = (List<ChangeUniverseConfigurationRecord>)
                                                                     updateReportFileObject.get("UpdateReportFile_UniverseConfig");

            // Get the InfoStore
            if (LOGGER.isInfoEnabled())
            {
                LOGGER.info("processUpdateReportFileRequest: logging on and getting InfoStore");
            }
            // The InfoStore and the logon token both come from the same serialized session. The
            // token is passed to the JRC configuration helpers.
            IInfoStore infoStore = InfoStoreUtil.logOnAndGetInfoStore(i_internalInfraRequest.getSerializedUserSession());
            String logonToken = InfoStoreUtil.logOnAndGetLogonToken(i_internalInfraRequest.getSerializedUserSession());
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("processUpdateReportFileRequest: successfully got InfoStore");
            }

            // Get the InfoObject for this report
            if (LOGGER.isInfoEnabled())
            {
                LOGGER.info("processUpdateReportFileRequest: getting main report InfoObject");
            }
            int objectId = getObjectId(i_internalInfraRequest);
            IInfoObjects mainObjectCollection = InfoStoreUtil.getInfoObjectsForObjectId(objectId, infoStore);
            // Assumes the query returned at least one object; an empty collection fails here.
            IInfoObject mainReportObject = mainObjectCollection.get(0);
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("processUpdateReportFileRequest: successfully got main report InfoObject");
            }

            // Get the files which composes the InfoObject (one per locale).
            List<Locale> reportLocales = getFileLocales(mainReportObject);
            Map<Locale, IFiles> filesForLocales = new HashMap<Locale, IFiles>();
            for (Locale locale : reportLocales)
            {
                // With FALLBACK a locale may resolve to another locale's files. A null result
                // leaves no map entry, so that locale is skipped.
                IFiles files = mainReportObject.getFiles(locale, IInfoObject.LocaleOption.FALLBACK);
                if (files != null)
                {
                    filesForLocales.put(locale, files);
                }
            }
            // Get the "Source files" too.
            IFiles filesForSource = mainReportObject.getSourceFiles(IInfoObject.LocaleOption.FALLBACK);

            // Cleared if an exception is thrown while processing the files.
            boolean success = true;
            // Set if committing the InfoObjects fails.
            Exception commitError = null;

            // Set a temporary folder uniquely associated to this thread.
            File tempFolder = createTempSubFolder(i_tempFolder);

            // This list of files will contain all the temporary files which
            // need to be deleted at the end.
            List<File> filesToDelete = new ArrayList<File>();

            // Process every file and commit the InfoObjects back.
            try
            {
                // The source files are processed first, then each locale's files. All of them
                // share one temp folder and one delete list. Files with the same name map to the
                // same local path in that folder.
                processFiles(i_productLocale, infoStore, logonToken, filesForSource, tempFolder,
                             rcConfigList, unvConfigList, verifyDatabase, filesToDelete);
                // HashMap iteration order is unspecified, so locales are processed in no fixed
                // order.
                for (Locale reportLocale : filesForLocales.keySet())
                {
                    processFiles(i_productLocale, infoStore, logonToken, filesForLocales.get(reportLocale), tempFolder,
                                 rcConfigList, unvConfigList, verifyDatabase, filesToDelete);
                }
                // Refresh the InfoObject properties.
                refreshInfoObjectProperties(mainReportObject);
            }
            catch (Exception ex)
            {
                success = false;
                if (LOGGER.isEnabledFor(Level.ERROR))
                {
                    LOGGER.error("processUpdateReportFileRequest: caught exception: " + ex);
                }
                // The finally block still runs after this return. Because success was cleared, the
                // InfoObjects are not committed, but the temporary files and folder are still
                // deleted.
                return ResultObjectHelper.makeErrorResultObject(ex);
            }
            finally
            {
                try
                {
                    // Commit back the InfoObjects (and everything
                    // which needs to be):
                    if (success)
                    {
                        // Commits the whole collection fetched for objectId. It carries the file
                        // replacements from every processFiles call and the refreshed properties,
                        // so nothing reaches the InfoStore unless every file was processed.
                        try
                        {
                            infoStore.commit(mainObjectCollection);
                        }
                        catch (Exception commitEx)
                        {
                            commitError = commitEx;
                        }
                    }
                    deleteTemporaryFiles(filesToDelete);
                    // File.delete only removes an empty directory. Anything left in it that is not
                    // on the delete list keeps the folder in place.
                    tempFolder.delete();
                }
                catch (Exception ex)
                {
                    if (LOGGER.isEnabledFor(Level.ERROR))
                    {
                        LOGGER.error("processUpdateReportFileRequest: caught exception while finalizing: " + ex);
                    }
                }
            }

            if (commitError != null)
            {
                if (LOGGER.isEnabledFor(Level.ERROR))
                {
                    LOGGER.error("processUpdateReportFileRequest: caught exception while committing: " + commitError);
                }
                return ResultObjectHelper.makeErrorResultObject(commitError);
            }

            // Returned even when the finally block logged a cleanup exception, because
            // that exception is swallowed there.
            return new ResultInfo();
        }
        catch (SDKException ex)
        {
            // Reached for SDK failures during setup, before the temporary folder exists. Failures
            // while processing files are handled by the inner catch.
            return ResultObjectHelper.makeErrorResultObject(ex);
        }
    }

    /**
     * Creates a sub-folder in the passed in folder. This sub-folder is associated to the current thread.
     * 
     * @param i_tempFolder
     *            Root temporary folder.
     * @return The sub-folder.
     */
    public static File createTempSubFolder(String i_tempFolder)
    {
        // The sub-folder is named after the thread ID, for example root "/tmp/ras" on thread 42
        // gives "/tmp/ras/42". Later requests on the same thread reuse it. The mkdirs result is
        // ignored, so an existing folder is fine.
        File tempSubFolder = new File(i_tempFolder + File.separator + Thread.currentThread().getId());
        tempSubFolder.mkdirs();
        return tempSubFolder;
    }

    /**
     * Refreshes the Properties section of the report object.
     * 
     * @param mainReportObject
     *            The report InfoObject.
     * @throws SDKException
     */
    private static void refreshInfoObjectProperties(IInfoObject mainReportObject) throws SDKException
    {
        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info("refreshInfoObjectProperties: refreshing report object properties");
        }
        IReportInternal reportInternal = ((IReportInternal) mainReportObject);
        // Runs only after every file has been replaced, so the refresh sees the updated files.
        reportInternal.doRefreshProperties(false, null);
        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info("refreshInfoObjectProperties: successfully refreshed report object properties");
        }
    }

    /**
     * Gets all the locales for which files are defined.
     * 
     * @param infoObject
     *            The InfoObject to read.
     * @return The file locales, or an empty list if none are returned.
     * @throws SDKException
     */
    private static List<Locale> getFileLocales(IInfoObject infoObject) throws SDKException
    {
        // Return an empty list if the SDK gives us null.
        List<Locale> result = infoObject.getFileLocales();
        // The SDK may return null; callers iterate the result without a null check.
        if (null == result)
        {
            result = new ArrayList<Locale>();
        }
        return result;
    }

    /**
     * Gets the object ID from the request.
     * 
     * @param i_internalInfraRequest
     *            The internal request (involved server URL, session parameters...).
     * @return The object ID.
     */
    private static int getObjectId(IInternalInfrastructureRequest i_internalInfraRequest)
    {
        IDocumentIdentifier.IdType idType = i_internalInfraRequest.getDocumentIdentifier().getIdType();
        // The assert only runs when assertions are enabled. Otherwise an ID of another type
        // reaches Integer.valueOf. A non-numeric ID throws NumberFormatException, which is not an
        // SDKException and so propagates out of processUpdateReportFileRequest.
        assert (idType == IDocumentIdentifier.IdType.OBJECT_ID);
        String objectIdStr = i_internalInfraRequest.getDocumentIdentifier().getId();
        // The Integer is unboxed into the int result; for example "1234" becomes 1234.
        int objectId = Integer.valueOf(objectIdStr);
        return objectId;
    }

    /**
     * Deletes a list of files.
     * 
     * @param files
     *            The files to delete.
     */
    private static void deleteTemporaryFiles(List<File> files)
    {
        for (File file : files)
        {
            file.delete();
        }
    }

    private static void processFiles(Locale i_productLocale, IInfoStore infoStore, String i_logonToken,
                                     IFiles i_files, File i_tempFolder, List<ChangeRelationalConnectionConfigurationRecord> i_rcConfigList,
                                     List<ChangeUniverseConfigurationRecord> i_unvConfigList,
                                     boolean i_verifyDatabase,
                                     List<File> io_filesToDelete)
        throws SDKException, ReportSDKException, PSSException
    {
        // Only the first file is processed.
        if (null != i_files && i_files.size() > 0)
        {
            // Any further files in the collection are left untouched.
            IFile file = i_files.get(0);
            IRemoteFile remoteFile = (IRemoteFile) file;
            File reportFile = createLocalFile(remoteFile, i_tempFolder);
            // The file is registered for deletion before it is edited, so it is removed even if
            // processing throws.
            io_filesToDelete.add(reportFile);

            // Edits the downloaded copy in place; document.save writes the changes back to the
            // same path.
            processInJRC(i_productLocale, infoStore, i_logonToken, reportFile, i_rcConfigList, i_unvConfigList, i_verifyDatabase);

            boolean deleteLocalFileAfterCommit = false;
            // Passing false keeps the local copy after commit, so it stays on io_filesToDelete and
            // is removed by deleteTemporaryFiles.
            i_files.replace(0, reportFile, deleteLocalFileAfterCommit);
        }
    }

    /**
     * Downloads the RPT file associated with the input IRemoteFile object to a temporary folder.
     * 
     * @param i_file
     *            The remote file to download.
     * @param i_tempFolder
     *            The folder to download into.
     * @return The local file.
     * @throws SDKException
     */
    private static File createLocalFile(IRemoteFile i_file, File i_tempFolder)
        throws SDKException
    {
        // Download the file
        File localFile = new File(i_tempFolder, i_file.getName());
        for (int i = 1; localFile.exists(); i++)
        {
            localFile = new File(i_tempFolder, i + "_" + i_file.getName());
        }
        // The local name is the remote file name inside the per-thread folder, prefixed with a
        // number when that name is already taken.
        i_file.download(localFile.getAbsolutePath());
        // Commit the remote file back before the local copy is edited.
        i_file.commit();
        return localFile;
    }

    private static void processInJRC(Locale i_productLocale, IInfoStore infoStore, String i_logonToken, File i_reportFile,
                                     List<ChangeRelationalConnectionConfigurationRecord> i_rcConfigList,
                                     List<ChangeUniverseConfigurationRecord> i_unvConfigList,
                                     boolean i_verifyDatabase)
                                     throws ReportSDKException, PSSException, SDKException
    {
        ReportClientDocument document = null;
        try
        {
            // Open via JRC
            document = ReportClientDocument.openReport(i_reportFile);

            // Change the report connections as requested, including credentials.
            if (i_rcConfigList != null)
            {
                // A null list skips this step. When both lists are present, relational connections
                // are changed before universes.
                SetRelationalConnectionConfiguration.setRelationalConnectionConfiguration(i_productLocale, infoStore, i_logonToken,
                                                                                          document, i_rcConfigList, i_verifyDatabase);
            }

            if (i_unvConfigList != null)
            {
                SetUniverseConfiguration.setUniverseConfiguration(i_productLocale, i_logonToken, document, i_unvConfigList, i_verifyDatabase);
            }

            // Save the file.
            document.save();
        }
        catch (IOException ex)
        {
            // Only IOException is wrapped here. ReportSDKException, SDKException and PSSException
            // from the helpers propagate unchanged.
            throw new PSSException(PSSException.ErrorCode.FAILURE,
                                   ProcCRResourceBundle.getString("InternalError", i_productLocale),
                                   "RCIPROCCRJ0144",
                                   ex.getMessage(),
                                   ex);
        }
        finally
        {
            if (document != null)
            {
                document.close();
            }
        }
    }


    /**
     * Finds the connection you are looking for in an opened report via this report database controller. It reads the connection CUID from the database
     * for each connection and compares it to the passed-in value.
     * 
     * @param productLocale
     *            The product locale.
     * @param dbController
     *            The database controller of the opened Crystal Reports document.
     * @param cuid
     *            The CUID to look for.
     * @return The matching connection.
     * @throws PSSException
     *             if nothing matches.
     */
    static IConnection findConnectionByCuid(Locale productLocale, DatabaseController dbController, String cuid) throws PSSException, ReportSDKException
    {
        // Get the connections
    	IConnection connection = findOneConnection(dbController.getDatabase(), cuid, productLocale);
     
        // Check for success
        if (connection == null)
        {
            // This message is logged at debug level and passed with the PSSException. The
            // user-facing text comes from the resource bundle.
            String msg = "Report does not contain a connection associated with CUID=[" + cuid + "].";
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug(msg);
            }
            throw new PSSException(PSSException.ErrorCode.FAILURE,
                                   ProcCRResourceBundle.getString("InternalError", productLocale),
                                   "RCIPROCCRJ0148",
                                   msg);
        }

        return connection;
    }

    private static IConnection findOneConnection(IDatabase database, String cuid, Locale productLocale) throws PSSException
    {
        // Get the connections
        Connections connections = database.getConnections();

        // Loop through the connections
        for (IConnection connection : connections)
        {
            // Attempt to read the CUID
            String currentCuid = connection.getConnectionInfo().getAttributes().getStringValue("Info Object Cuid");

            // If this one is the connection we're looking for return it!
            if (cuid.equals(currentCuid))
            {
                // Only the first matching connection in a database is returned, even if several
                // share the CUID.
                return connection;
            }
        }
     
        // Returns null rather than throwing, so findAllConnectionsByCuid can check the main report
        // and every subreport before failing.
        return null;
    }
    
    
    /**
     * Method to find a connection in all the report data definitions.
     * 
     * @param productLocale
     *            The product locale.
     * @param document
     *            the JRC Report document
     * @param cuid
     *            The CUID of the connection to match.
     * @return A map of all the data definitions containing a connection matching the passed-in CUID, associated with this connection.
     * @throws ReportSDKException
     * @throws PSSException
     */
    public static Map<IReportClientDocument, IConnection> findAllConnectionsByCuid(Locale productLocale,
                                                                                   ReportClientDocument document,
                                                                                   String cuid) throws ReportSDKException, PSSException
    {
        // Keys are the main document and subreport documents. Each maps to the first matching
        // connection in that document.
        Map<IReportClientDocument, IConnection> map = new HashMap<IReportClientDocument, IConnection>();

        // Check the main report
        IConnection connection = findOneConnection(document.getDatabaseController().getDatabase(), cuid, productLocale);
        if (connection != null)
        {
            map.put(document, connection);
        }

        // Check the subdocuments
        for (String subreportName : document.getSubreportController().getSubreportNames())
        {
            // A subreport is searched through its database from the subreport controller. A match
            // is keyed by the subreport document returned from getSubreport.
            connection = findOneConnection(document.getSubreportController().getSubreportDatabase(subreportName), cuid, productLocale);
            if (connection != null)
            {
                map.put(document.getSubreportController().getSubreport(subreportName), connection);
            }
        }

        // Check for success
        if (map.isEmpty())
        {
            String msg = "Report does not contain a connection associated with CUID=[" + cuid + "].";
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug(msg);
            }
            // Same message as findConnectionByCuid but a different error code, so the two lookups
            // can be told apart.
            throw new PSSException(PSSException.ErrorCode.FAILURE,
                                   ProcCRResourceBundle.getString("InternalError", productLocale),
                                   "RCIPROCCRJ0154",
                                   msg);
        }

        return map;
    }
}
