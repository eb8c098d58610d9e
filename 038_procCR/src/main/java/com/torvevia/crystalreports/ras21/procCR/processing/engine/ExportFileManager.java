/*
 * Tracks temporary export files and hands them back to the client in chunks. Files are registered
 * with add, found by their bare name with getFile, and deleted from disk by remove or destory. The
 * static exportByte ties these together: for a request with splitting on, it finds the file named
 * by XSTARGETFILE, reads up to 5,000,000 bytes starting at XSTARTBYTE into the ResultInfo stored
 * under "ResultInfo" in the result bag, and removes the file once that chunk reaches its end.
 * destory nulls the list, so it must be the last call on a manager.
 */
package com.torvevia.crystalreports.ras21.procCR.processing.engine;

import com.torvevia.crystalreports.ras21.procCR.common.ProcCRResourceBundle;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.dranetor.proxy.remoteagent.FetchReportViewingRequest;
import com.dranetor.proxy.remoteagent.ResultInfo;
import com.dranetor.sdk.occa.report.lib.ByteArray;
import com.dranetor.sdk.occa.report.lib.PropertyBag;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ExportFileManager {
    /**
     * Holds the registered files in insertion order; set to null by destory.
     */
    private List<File> exportTempFiles = null;
    /**
     * Largest number of bytes exportByte reads into one chunk.
     */
    private static final int DEFAULT_CHUNK_SIZE_TO_READ = 5000000;

    public ExportFileManager() {
        // Synchronized list because add and remove are not synchronized on the manager; iteration
        // in getFile and destory is guarded by the list's lock.
        exportTempFiles = Collections.synchronizedList(new ArrayList<File>());
    }

    /**
     * Duplicates are not checked; getFile returns the first entry with a matching name.
     */
    public void add(File target) {
        exportTempFiles.add(target);
    }

    /**
     * Deletes the file on disk first and then stops tracking it, so a later getFile with its name
     * returns null.
     */
    public void remove(File target) {
        target.delete();
        exportTempFiles.remove(target);
    }

    /**
     * A second call does nothing because of the null check, but the other methods use the list
     * without that check.
     */
    public synchronized void destory() {
        if (exportTempFiles != null) {
            // Taking the list's own lock keeps add and remove, which lock only the list, from
            // changing it while it is iterated.
            synchronized (exportTempFiles) {
                for(File curr : exportTempFiles) {
                    curr.delete();
                }
            }
            exportTempFiles = null;
        }
    }

    /**
     * Compares File.getName, the last path element, exactly and case-sensitively; returns null
     * when no registered file matches.
     */
    public synchronized File getFile(String filename) {
        File result = null;
        synchronized (exportTempFiles) {
            for(File curr : exportTempFiles) {
                if (curr.getName().equals(filename)) {
                    result = curr;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Process the result of an export operation: if the request supports splitting, the next chunk of the exported
     * temp file is read into the ResultInfo and the splitting properties are added to the result bag. The temp file
     * is removed once its last chunk has been read.
     * 
     * @param io_eromResultObject
     *            the EROM resultObj created as response to the same export request, the bag containing a ResultInfo
     * @param i_eromRequestObject
     *            The request object that was used to generate the eromResultObj
     * 
     * @throws PSSException
     */
    public static void exportByte(Object io_eromResultObject, Object i_eromRequestObject, ExportFileManager i_ExportFileManager, Locale productLocale) throws PSSException {
        // Every exception raised here, including the range check and any I/O failure, is wrapped
        // into a PSSException by the catch below.
        try {
            boolean supportSplitting = false;
            String exportFilename = null;
            int exportStartByte = 0;
            int exportTotalByte = 0;
            FileInputStream fis = null;
            
            // Requests of any other type leave the result object unchanged.
            if (i_eromRequestObject instanceof FetchReportViewingRequest) {
                FetchReportViewingRequest frvr = (FetchReportViewingRequest) i_eromRequestObject;
                // This happens for each FetchReportViewingRequest, even when splitting is off.
                if (frvr.getExportOutputStream() != null) {
                    frvr.getExportOutputStream().close();
                    frvr.setExportOutputStream(null);
                }
                PropertyBag exportOptions = frvr.getExportOptionsPropertyBag();
                // Splitting stays false when the option is absent.
                if (exportOptions.containsKey("XSUPPORTSPLITTING")) {
                    supportSplitting = exportOptions.getBooleanValue("XSUPPORTSPLITTING");
                }
                if (supportSplitting) {
                    exportFilename = exportOptions.getStringValue("XSTARGETFILE");
                    exportStartByte = exportOptions.getIntValue("XSTARTBYTE");
                    // Null when no registered file has that name, in which case the result is left
                    // as it is.
                    File tempFile = i_ExportFileManager.getFile(exportFilename);
                    if (io_eromResultObject instanceof PropertyBag) {
                        PropertyBag eromResultObjectBag = (PropertyBag) io_eromResultObject;
                        Object eromResultObject = eromResultObjectBag.get("ResultInfo");
                        
                        if (eromResultObject instanceof ResultInfo && tempFile != null) {
                            ResultInfo resultInfo = (ResultInfo) eromResultObject;                            
                            Object innerResultObj = resultInfo.getResultObj();
                            // A chunk is read only when the ResultInfo carries no result object
                            // yet.
                            if (innerResultObj == null) {
                                // A start equal to the file length is accepted and yields an empty
                                // chunk that ends the file.
                                if (exportStartByte < 0 || exportStartByte > tempFile.length()) {
                                    throw new IllegalArgumentException("XSTARTBYTE out of range: " + exportStartByte);
                                }
                                fis = new FileInputStream(tempFile);
                                // Example: a 12,000,000-byte file with XSTARTBYTE 10,000,000 gives
                                // len = min(5,000,000, 2,000,000) = 2,000,000.
                                int len = Math.min(DEFAULT_CHUNK_SIZE_TO_READ, (int)tempFile.length() - exportStartByte);
                                byte[] retData = new byte[len];
                                fis.skip(exportStartByte);
                                fis.read(retData, 0, len);
                                fis.close();
                                resultInfo.setResultObj(new ByteArray(retData));
                                exportTotalByte = (int)tempFile.length();
                                // In that example 10,000,000 + 2,000,000 equals the length, so the
                                // file is deleted and untracked; a start of 0 gives a
                                // 5,000,000-byte chunk and keeps the file for the next request.
                                if (exportTotalByte == exportStartByte + len) {
                                    i_ExportFileManager.remove(tempFile);
                                }
                                // Returns the splitting options together with the total file size
                                // beside the chunk.
                                eromResultObjectBag.putBooleanValue("XSUPPORTSPLITTING", supportSplitting);
                                eromResultObjectBag.putStringValue("XSTARGETFILE", exportFilename);
                                eromResultObjectBag.putIntValue("XTOTALBYTES", exportTotalByte);
                                eromResultObjectBag.putIntValue("XSTARTBYTE", exportStartByte);
                            }
                        }
                    }
                }
            }
        } catch (Exception except) {
            // The message comes from the resource bundle in the product locale, with the fixed
            // root-cause identifier and the cause's message as detail.
            throw new PSSException(PSSException.ErrorCode.FAILURE, ProcCRResourceBundle.getString("InternalError", productLocale), "RCIPROCCRJ0152", except.getMessage(), except);
        }
    }
}
