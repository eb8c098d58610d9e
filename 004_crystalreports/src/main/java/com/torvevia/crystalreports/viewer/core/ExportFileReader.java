/*
 * As a ReaderTask, reads from a stream source: binary data is copied unchanged into the ExportFile
 * target's file, and anything else goes to readReport. The target's status records no data when
 * the source yields no stream, and a read error when any exception escapes. The stream is closed
 * and the source disposed whether or not reading succeeds.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ExportFileReader extends ReaderTask
{

    public ExportFileReader(Context context, StreamSource p, ViewerOptions documentviewstate, LocaleStrings localestrings)
    {
        super("ExportFileReader", context, p, documentviewstate, localestrings);
        _pagePool = p;
    }

    void execute()
    {
        try
        {
            // A null source ends the task without changing the target's status.
            if(_pagePool == null)
                return;
            InputStream inputstream;
            if((inputstream = _pagePool.openStream()) == null)
            {
                target.setStatus(status.noData);
                return;
            }
            try
            {
                if(_pagePool.isBinary())
                {
                    BufferedInputStream bufferedinputstream;
                    // A failed copy is only logged; the status is left unchanged.
                    if(!copyStream(bufferedinputstream = new BufferedInputStream(inputstream)))
                        System.err.println("Bad Byte Stream.");
                    try
                    {
                        bufferedinputstream.close();
                    }
                    catch(IOException ioexception) { }
                } else
                {
                    readReport(inputstream);
                }
            }
            finally
            {
                try
                {
                    inputstream.close();
                }
                catch(IOException ioexception1) { }
                _pagePool.dispose();
            }
        }
        catch(Exception exception)
        {
            target.setStatus(status.readError);
        }
    }

    /**
     * Copies in 16 KB chunks and returns true only once read returns -1. An IOException from
     * opening or copying is reported to the context and gives false, and the output file is closed
     * either way. The target must be an ExportFile; otherwise the cast throws and execute records
     * a read error.
     */
    private boolean copyStream(BufferedInputStream bufferedinputstream)
    {
        int l = 0;
        FileOutputStream fileoutputstream = null;
        try
        {
            fileoutputstream = new FileOutputStream(((ExportFile)target).getFile());
            try
            {
                byte abyte0[] = null;
                do
                {
                    abyte0 = new byte[16384];
                    if(-1 == (l = bufferedinputstream.read(abyte0, 0, 16384)))
                        return true;
                    fileoutputstream.write(abyte0, 0, l);
                } while(true);
            }
            catch(IOException ioexception)
            {
                context.reportException(ioexception);
                System.err.println("ExportFileReader::IO Exception");
                ioexception.printStackTrace();
                return false;
            }
        }
        catch(IOException ioexception1)
        {
            context.reportException(ioexception1);
            System.err.println("ExportFileReader::IO Exception");
            ioexception1.printStackTrace();
            return false;
        }
        finally
        {
            try
            {
                if(null != fileoutputstream)
                    fileoutputstream.close();
            }
            catch(IOException ioexception2) { }
        }
    }

    private StreamSource _pagePool;
    private static final int BUFFER_SIZE = 16384;
}
