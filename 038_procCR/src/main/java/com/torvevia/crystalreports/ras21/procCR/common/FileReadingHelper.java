package com.torvevia.crystalreports.ras21.procCR.common;

import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Helper class for reading in files of all sorts.
 */
public abstract class FileReadingHelper
{
    /**
     * Reads in a UTF-8 encoded text file.
     * 
     * @param i_sFileName   file to be read
     * @param i_locale      locale of caller
     * @return              contents of file
     * @throws PSSException if anything goes wrong
     */
    static public String readUTF8TextFile(String i_sFileName,
                                          Locale i_locale)
    throws PSSException
    {
        String sRetText = null;
        
        // Any read failure surfaces here as a PSSException with its own root cause, before
        // decoding is attempted.
        byte[] arrBytes = readBinaryFile(i_sFileName, i_locale);
        
        try
        {
            // Bytes that are not valid UTF-8 are replaced rather than rejected, so malformed input
            // still yields a string. A leading byte order mark, if present, stays in the result.
            sRetText = new String(arrBytes, "UTF-8");
        }
        catch (UnsupportedEncodingException except)
        {
            String sMessage = UTF8_NOT_SUPPORTED;
            
            if (LOGGER.isEnabledFor(Level.ERROR))
            {
                LOGGER.error(sMessage, except);
            }

            // Decoding and reading failures carry different root cause keys, so logs can tell
            // which step failed.
            throw new PSSException(PSSException.ErrorCode.FAILURE, 
                                   ProcCRResourceBundle.getString(ProcCRResourceBundle.INTERNAL_ERROR, i_locale), 
                                   RootCauseIdentifiers.PROCCRJ0076, 
                                   sMessage,
                                   except);
        }
        
        return sRetText;
    }
    
    /**
     * Reads in an arbitrary binary file.
     * 
     * @param i_sFileName   file to be read
     * @param i_locale      locale of caller
     * @return              contents of file
     * @throws PSSException if anything goes wrong
     */
    static public byte[] readBinaryFile(String i_sFileName,
                                        Locale i_locale)
    throws PSSException
    {
        byte[] arrRetBytes = null;
        FileInputStream fileIn = null;
        
        try
        {
            fileIn = new FileInputStream(i_sFileName);
            BufferedInputStream bufferedIn = new BufferedInputStream(fileIn);

            // The array size comes from available(), which is an estimate of what can be read
            // without blocking, not the file length. The single read that follows may also return
            // fewer bytes than requested; the return value is not checked, so any unfilled tail
            // stays zero.
            int nNumBytes = bufferedIn.available();
            arrRetBytes = new byte[nNumBytes];
            bufferedIn.read(arrRetBytes, 0, nNumBytes);
        }
        catch (IOException except)
        {
            String sMessage = "Caught IOException while reading binary file " + 
                              i_sFileName;

            // Unlike the UTF-8 path, this logs without first checking whether ERROR is enabled.
            LOGGER.error(sMessage, except);
            
            // The user message is a generic internal error; the file name appears only in the
            // debug message.
            throw new PSSException(PSSException.ErrorCode.FAILURE, 
                                   ProcCRResourceBundle.getString(ProcCRResourceBundle.INTERNAL_ERROR, i_locale), 
                                   RootCauseIdentifiers.PROCCRJ0075, 
                                   sMessage,
                                   except);
        }
        finally
        {
            if (fileIn != null)
            {
                try
                {
                    fileIn.close();
                }
                catch (IOException closeExcept)
                {
                    // Nothing more can be done if closing fails.
                }
            }
        }

        return arrRetBytes;
    }

    /**
     * Logger.
     */
    private static final Logger LOGGER = 
                                Logger.getLogger(FileReadingHelper.class.getName());
    
    /**
     * Constants used in exceptions. 
     */
    private static final String UTF8_NOT_SUPPORTED = 
                                            "UTF-8 is not supported by this runtime";
}
