/*
 * Declares save-point storage. A report job or raw bytes is saved under a file key and a local
 * path; a saved file can then be fetched by key, touched and released. Every call takes a locale
 * and may throw PSSException.
 */
package com.torvevia.crystalreports.ras21.procCR.interfaces;

import com.torvevia.crystalreports.ras21.procCR.processing.engine.ICRJob;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;

import java.util.Locale;

public interface ISavePointManager
{
    /**
     * Each save and touch call also takes a minimum free disk space value, and both save methods
     * return a String.
     */
    public String saveReportDocument (ICRJob i_reportDocument,
                                      String i_documentFileKey,
                                      String i_documentFileLocalPath,
                                      long i_minFreeDiskSpace,
                                      Locale i_locale) throws PSSException;
    public String saveRawData (byte[] i_data,
                               String i_dataFileKey,
                               String i_dataFileLocalPath,
                               long i_minFreeDiskSpace,
                               Locale i_locale) throws PSSException;

    public void touchSavedFile (String i_fileKey,
                                String i_fileLocalPath,
                                long i_minFreeDiskSpace,
                                Locale i_locale) throws PSSException;

    public ICRJob getSavedReportDocument (String i_fileKey, Locale i_locale) throws PSSException;
    public byte[] getSavedRawData (String i_fileKey, Locale i_locale) throws PSSException;

    /**
     * Release needs both the key and the local path, just as saving and touching do.
     */
    public void releaseSavedFile (String i_fileKey, String i_fileLocalPath, Locale i_locale) throws PSSException;
}
