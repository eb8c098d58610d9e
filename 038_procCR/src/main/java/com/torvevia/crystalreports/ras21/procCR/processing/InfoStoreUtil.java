/*
 * Gives static helpers that work on report objects in an enterprise repository. They turn a
 * serialized user session into an InfoStore service or a default logon token, query info objects
 * by numeric ID, and copy a report file from a transfer object into a main report object. The copy
 * runs from copyReportFileToReportObject through copyInfoObjectFile, which first makes a local
 * file from the source and then adds it to or replaces it in the destination file list. A local
 * source keeps its own path, while a remote source is downloaded into a temporary folder.
 * mustBeReplaced compares the index with the current size of the destination files, and that
 * decides both where the download goes and whether the file is replaced or appended.
 */
package com.torvevia.crystalreports.ras21.procCR.processing;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.BooleanHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.StringHolder;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.framework.CrystalEnterprise;
import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.framework.ISessionMgr;
import com.dranetor.sdk.occa.infostore.IFile;
import com.dranetor.sdk.occa.infostore.IFiles;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.dranetor.sdk.occa.infostore.ILocalFile;
import com.dranetor.sdk.occa.infostore.IRemoteFile;
import com.dranetor.sdk.plugin.desktop.report.MultilingualFilesHelper;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class InfoStoreUtil {
    private final static Logger LOGGER = Logger.getLogger(InfoStoreUtil.class);

    
    // Utility class, private constructor
    private InfoStoreUtil() {
        // Fails when assertions are enabled, so a construction that gets past the private modifier
        // is flagged.
        assert false;
    }
    
    //
    // External utilities for InfoStore processing
    // 
    
    public static IInfoStore logOnAndGetInfoStore(String i_userSession) throws SDKException {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("LogOnAndGetInfoStore: creating SessionMgr");
        }
        ISessionMgr sessionMgr = CrystalEnterprise.getSessionMgr();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("LogOnAndGetInfoStore: succesfully created SessionMgr");
        }

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("LogOnAndGetInfoStore: deserializing SessionMgr");
        }
        // getSession rebuilds the enterprise session from the serialized string in i_userSession.
        // Each call asks CrystalEnterprise for a session manager again, and nothing is kept
        // between calls.
        IEnterpriseSession userSession = sessionMgr.getSession(i_userSession);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("LogOnAndGetInfoStore: succesfully deserialized SessionMgr");
        }
    
        // The service is looked up by the name InfoStore, and the returned object is cast to
        // IInfoStore.
        return (IInfoStore)userSession.getService("InfoStore");
    }
    
    public static String logOnAndGetLogonToken(String i_userSession) throws SDKException
    {
        if (LOGGER.isInfoEnabled()){
            LOGGER.info("logOnAndLogonToken: creating SessionMgr");
        }
        ISessionMgr sessionMgr = CrystalEnterprise.getSessionMgr();
        if (LOGGER.isDebugEnabled()){
            LOGGER.debug("logOnAndLogonToken: succesfully created SessionMgr");
        }

        if (LOGGER.isInfoEnabled()){
            LOGGER.info("logOnAndLogonToken: deserializing SessionMgr");
        }   
        IEnterpriseSession userSession = sessionMgr.getSession(i_userSession);
        if (LOGGER.isDebugEnabled()){
            LOGGER.debug("logOnAndLogonToken: succesfully deserialized SessionMgr");
        }   
 
        // Returns the default logon token of the rebuilt session rather than the session or a
        // service.
        String token = userSession.getLogonTokenMgr().getDefaultToken();

        return token;
    }
    
    public static IInfoObjects getInfoObjectsForObjectId(int i_objectId, IInfoStore i_infoStore) throws SDKException {
        // The asterisk asks for every property of the object, while the next method restricts the
        // result to the ID and the file list.
        return getInfoObjectsHelper("*", i_objectId, i_infoStore);
    }
    
    public static IInfoObjects getInfoObjectsIdFilesForObjectId(int i_objectId, IInfoStore i_infoStore) throws SDKException {
        return getInfoObjectsHelper("SI_ID, SI_FILES", i_objectId, i_infoStore);
    }
    
    /**
     * Builds and runs a query for one info object by ID. For i_objectId 42 and "SI_ID, SI_FILES"
     * the text is SELECT SI_ID, SI_FILES FROM CI_INFOOBJECTS WHERE SI_ID=42. i_resultProperties is
     * inserted verbatim, while the int ID adds only digits and perhaps a minus sign.
     */
    public static IInfoObjects getInfoObjectsHelper(String i_resultProperties, int i_objectId, IInfoStore i_infoStore) throws SDKException {
        StringBuilder query = new StringBuilder("SELECT ");
        query.append(i_resultProperties);
        query.append(" FROM CI_INFOOBJECTS WHERE SI_ID=");
        query.append(i_objectId);
        IInfoObjects infoObjects = i_infoStore.query(query.toString());
       
        return infoObjects;
    }    
    
    // The indices in IFiles of the report and thumbnail objects
    public final static int REPORT_FILE_INDEX = 0;
    public final static int THUMBNAIL_FILE_INDEX = 1;
    
    // 
    // External utilities for File processing
    //
    
    public static void copyReportFileToReportObject(
            IInfoObject     i_fileTransferObject,
            IInfoObject     io_mainReportObject,
            int             i_committedObjectID,
            String          i_tempFolder,
            StringHolder    io_tempFileName,
            BooleanHolder   o_addedNewReportFile) throws SDKException {
    
        IFiles srcFiles = MultilingualFilesHelper.getSourceFiles(i_fileTransferObject);
        // A committed ID of 0 selects the main object's plain file list. Any other ID selects its
        // source files through MultilingualFilesHelper, the same helper used for the transfer
        // object.
        IFiles destFiles = 0 == i_committedObjectID ? io_mainReportObject.getFiles() : MultilingualFilesHelper.getSourceFiles(io_mainReportObject);
        int numSrcFiles = srcFiles.size();
        
        // With no source files nothing is copied, and both holders keep the values the caller gave
        // them.
        if (0 == numSrcFiles) {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("CopyReportFileToReportObject: no files in file transfer object to copy");
            }
        } else if (numSrcFiles >= 1) {
            // Only the first source file is copied, and always into index 0 of the destination.
            // With three source files, files 1 and 2 are ignored.
            int fileIndex = 0;
            if (null == destFiles) {
                if (LOGGER.isEnabledFor(Level.ERROR)) {
                    LOGGER.error("CopyReportFileToReportObject: destFiles is NULL");
                }
                throw new NullPointerException("destFiles is NULL");
            }
            IFile srcFile = srcFiles.get(0);
            copyInfoObjectFile(fileIndex, srcFile, destFiles, 
             i_tempFolder, io_tempFileName, io_mainReportObject, o_addedNewReportFile);
        } else {
            // Reached only if size() reports a negative count. It is logged and nothing else
            // happens.
            if (LOGGER.isEnabledFor(Level.ERROR)) {
                LOGGER.error("CopyReportFileToReportObject: error: negative number of files in file transfer object: "+numSrcFiles);
            }
        }
    }

    //
    // Internal utilities for File processing
    // 

    // The srcFile is downloaded to a local temporary file first, whose name is
    // returned in io_tempFileName, and that file is then put into io_destFiles.
    private static void copyInfoObjectFile(
            int              i_destFileIndex, 
            IFile            i_srcFile, 
            IFiles           io_destFiles, 
            String           i_tempFolder,
            StringHolder     io_tempFileName,
            IInfoObject      io_mainReportObject,
            BooleanHolder    o_addedNewReportFile) throws SDKException {
        
        // Cleared first so that the caller sees false if anything below throws before a file is
        // added.
        o_addedNewReportFile.set(false);
        
        if (null == i_srcFile) {
            if (LOGGER.isEnabledFor(Level.ERROR)) {
                LOGGER.error("CopyInfoObjectFile: i_srcFile is NULL");
            }
            throw new NullPointerException("i_srcFile is NULL");
        }
        
        // Get a local copy of the file in the IInfoObject
        io_tempFileName.set(getLocalFileFromInfoObjectFile(
            i_srcFile, "ReportAddService", ".rpt", i_tempFolder, 
            i_destFileIndex, io_destFiles, io_mainReportObject));
        
        // Now copy this file into the IInfoObject where we want it to go
        try {
            // io_tempFileName already holds the local path at this point, so the caller still has
            // it even when adding the file fails. The exception is logged and rethrown unchanged.
            addOrReplaceFile(i_destFileIndex, io_tempFileName.get(), io_destFiles, o_addedNewReportFile);
        } catch (SDKException e) {
            if (LOGGER.isEnabledFor(Level.ERROR)) {
                LOGGER.error("CopyInfoObjectFile: exception thrown while copying a temporary file to an InfoObject");
            }
            throw e;
        }
    }
    
    public static String getLocalFileFromInfoObjectFile(
            IFile           i_srcFile, 
            String          i_namePrefix,
            String          i_nameSuffix,
            String          i_dir,
            int             i_destFileIndex, 
            IFiles          io_destFiles,
            IInfoObject     io_mainReportObject) throws SDKException {
                
        String localFileName = "";
        
        // Local files need no copy. Anything else is cast to IRemoteFile, so a file of another
        // kind would raise ClassCastException.
        if (i_srcFile instanceof ILocalFile) {
            localFileName = getLocalFileFromInfoObjectLocalFile((ILocalFile)i_srcFile);
        } else {
            localFileName = getLocalFileFromInfoObjectRemoteFile((IRemoteFile)i_srcFile, 
                i_namePrefix, i_nameSuffix,
                i_dir, i_destFileIndex, io_destFiles, io_mainReportObject);
        }
        
        return localFileName;
    }

    public static String getLocalFileFromInfoObjectLocalFile(
            ILocalFile i_srcFile) throws SDKException {
                
        // Returns the path the file already has on this machine, and nothing is downloaded or
        // created.
        String localFileName = i_srcFile.getLocalFile();
            
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("makeFileFromInfoObjectLocalFile: local file name is "+
                localFileName);
        }
        
        return localFileName;
    }
        
    public static String getLocalFileFromInfoObjectRemoteFile(
            IRemoteFile     i_srcFile, 
            String          i_namePrefix, 
            String          i_nameSuffix,
            String          i_dir, 
            int             i_destFileIndex, 
            IFiles          io_destFiles,
            IInfoObject     io_mainReportObject) throws SDKException {
        
        String localFileName = "";
        
        // The same test runs again in addOrReplaceFile, so both choose the replace path as long as
        // the size of io_destFiles does not change between the two calls.
        if (mustBeReplaced(i_destFileIndex, io_destFiles)) {
        
            // Download into a new temporary subfolder, under the name of the
            // file that is going to be replaced
            
            File tempDirectory = UpdateReportFile.createTempSubFolder(i_dir);

            // The name comes from destination file 0, which is the only index
            // copyReportFileToReportObject passes.
            String originalName = io_destFiles.get(0).getName();
            File emptyFileWithSameName = new File(tempDirectory, originalName);

            // This absolute path is both stored on the main report object as SI_TempLocalFilePath
            // and returned to the caller.
            localFileName = emptyFileWithSameName.getAbsolutePath();
            // Remember the local path on the main report object
            io_mainReportObject.properties().add("SI_TempLocalFilePath", localFileName, 0);
                        
            // This WILL create the local file with the specified name
            i_srcFile.download(localFileName);
            
            // commit is called on the source file after each download, in both branches.
            i_srcFile.commit();
        } else {
            File tempDirectory = new File(i_dir);
            try {
                // createTempFile makes a new empty file with a unique name inside i_dir, built
                // from the prefix, generated characters and the suffix, such as ReportAddService
                // followed by digits and .rpt. The download then writes into it.
                File tempFile = File.createTempFile(i_namePrefix, i_nameSuffix, 
                    tempDirectory);
                
                localFileName = tempFile.getAbsolutePath();
                                    
                // This WILL create the local file with the specified name
                i_srcFile.download(localFileName);
                
                i_srcFile.commit();
            } catch (IOException e) {
                if (LOGGER.isEnabledFor(Level.ERROR)) {
                    LOGGER.error("getLocalFileFromInfoObjectRemoteFile: exception thrown while copying a remote file to a local temporary file");
                }
                // Only an IOException is wrapped here. It carries the remote path and the local
                // name, which is still empty when createTempFile itself failed.
                throw new SDKException.FileCopyError(i_srcFile.getFilePath(), localFileName, e);
            }    
        }
        
        return localFileName;
    }
    
    public static void addOrReplaceFile(
           int             i_destFileIndex, 
           String          i_srcFileName, 
           IFiles          io_destFiles, 
           BooleanHolder   o_addedNewReportFile) throws SDKException {
        
        int numDestFiles = io_destFiles.size();

        if (mustBeReplaced(i_destFileIndex, io_destFiles)) {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("addOrReplaceFile: replacing existing file "+
                    i_destFileIndex+" of "+numDestFiles);
            }
            o_addedNewReportFile.set(false);
            // replace returns null when there is no file at that index, and that case is reported
            // as FileNotFound.
            IFile destFile = io_destFiles.replace(i_destFileIndex, i_srcFileName);
            if (null == destFile) {
                if (LOGGER.isEnabledFor(Level.ERROR)) {
                    LOGGER.error("addOrReplaceFile: destFile is null");
                }
                throw new SDKException.FileNotFound("File index "+i_destFileIndex+" is not found");
            }            
        } else {
            // Appending is allowed only at the next free slot. With 2 files, index 2 adds a file
            // and sets o_addedNewReportFile to true, while index 3 throws FileNotFound; index 0 or
            // 1 takes the replace branch above.
            if (i_destFileIndex != numDestFiles) {
                if (LOGGER.isEnabledFor(Level.ERROR)) {
                    LOGGER.error("addOrReplaceFile: cannot add file "+
                        i_destFileIndex+" when only "+numDestFiles);
                }
                throw new SDKException.FileNotFound("cannot add file "+
                    i_destFileIndex+" when only "+numDestFiles);
            }
            
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("addOrReplaceFile: adding new file at index "+i_destFileIndex);
            }
            o_addedNewReportFile.set(true);
            IFile destFile = io_destFiles.addFile(i_srcFileName);
            if (null == destFile) {
                if (LOGGER.isEnabledFor(Level.ERROR)) {
                    LOGGER.error("addOrReplaceFile: destFile is null");
                }
                throw new SDKException.FileNotFound("File index "+i_destFileIndex+" is not found");
            }
        }
    }
    
    /**
     * True when the index names an existing slot. With one destination file, index 0 replaces and
     * index 1 appends.
     */
    public static boolean mustBeReplaced(int i_destFileIndex, IFiles io_destFiles) {
        int numDestFiles = io_destFiles.size();
        final boolean replace = i_destFileIndex < numDestFiles;
        return replace;
    }
}
