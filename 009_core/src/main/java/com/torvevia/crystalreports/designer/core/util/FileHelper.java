package com.torvevia.crystalreports.designer.core.util;

import com.torvevia.crystalreports.designer.core.resources.CoreResources;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.text.MessageFormat;

/**
 * Helpful utilities for file based operations
 */
public class FileHelper
{
    /**
     * Copies inFile to outFile
     * 
     * @param inFile The file to copy
     * @param outFile The destination
     * @throws IOException if there is an error copying
     */
    static public void copyFile(File inFile, File outFile)
        throws IOException
    {
        // we're already cool
        if (inFile.equals(outFile))
            return;
        
        // if we're saving to a location where there is an existing file
        // and it is read only, throw an exception
        if (!outFile.canWrite() && outFile.exists())
        {
            // Only an existing read-only target is refused; a missing target is created below.
            throw new IOException( MessageFormat.format( CoreResources.core_error_save_readonly, outFile.getAbsolutePath() ));
        }

        FileInputStream is = null;
        FileOutputStream os = null;

        try
        {
            is = new FileInputStream( inFile );
            
            FileChannel srcChannel = is.getChannel();

            try
            {
                os = new FileOutputStream( outFile );
            }
            catch (IOException ioe)
            {
                // Any failure to open the destination is reported as a save failure naming the
                // path; the original cause is dropped.
                throw new IOException( MessageFormat.format( CoreResources.core_error_save_fnf, new Object[]{ outFile.getAbsolutePath() } ));
            }

            FileChannel dstChannel = os.getChannel();
                    
            // Copies the whole source size in one transferFrom call; the destination is truncated
            // first by opening it.
            dstChannel.transferFrom( srcChannel, 0, srcChannel.size() );
        }
        finally
        {
            // The output is closed before the input; if that close throws, the input stream is
            // left open.
            if (os != null)
                os.close();
            if (is != null)
                is.close();
        }
    }


    /**
     * Returns true if the file exists but is unwritable
     *
     * @param file The file to check
     * @return True if the file exists but is unwritable
     */
    static public final boolean isFileReadOnly(File file)
    {
        return (file.exists() && !file.canWrite());
    }


    /**
     * Returns true if the file exists but cannot be written to
     *
     * @param file The file to check
     * @return True if the file exists but cannot be written to
     */
    static public final boolean isNotWritable(File file)
    {

        // In an extraordinary twist of fate, we can't use
        // file.canWrite as this also returns false for non-existing
        // files >.

        if ( !file.exists() )
            return false;

        boolean ret = true;

        try
        {

            // Append mode is used so the probe never truncates the file.
            FileOutputStream outStream = new FileOutputStream(file, true);

            try
            {
                // A null lock means another process holds it, so the file counts as unwritable; a
                // held lock is released at once.
                FileLock lock = outStream.getChannel().tryLock();
                ret = (lock == null);
                if( !ret )
                    lock.release();
            }
            finally
            {
                outStream.close();
            }
        }
        catch ( IOException ioe )
        {
            // Failing to open or lock the file also counts as not writable.
            ret = true;
        }

        return ret;
    }

    /**
     * Pass bytes from in stream to out stream
     * @param in InputStream to read from
     * @param out OutputStream to write to
     */
    static public final void writeStream(InputStream in, OutputStream out) throws IOException
    {
        final byte buf[] = new byte[1024 * 4];
        int len = 0;

        // Copies until end of stream in 4 KB chunks; neither stream is closed here.
        while( -1 != ( len = in.read( buf, 0, buf.length ) ) )
        {
            out.write(buf, 0, len);
        }
    }

    /**
     * Returns whether or not the file is readable
     * @param theFile
     */
    static public boolean canRead(File theFile)
    {
        if (!theFile.exists())
        {
            return false;
        }

        RandomAccessFile f = null;

        try
        {
            // Opening read-only and closing at once proves read access without reading data.
            f = new RandomAccessFile(theFile, "r");
            f.close();
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * Convenience method to return a file as a byte[]
     * @param filename The absolute path to the file
     * @return A array of bytes containing all the data in the file
     * @throws IOException Passed in filename does not exist, or cannot be read
     */
    static public final byte[] getBytes( String filename ) throws IOException
    {
        File file = new File( filename);

        if( !file.exists() )
        {
            throw new IOException(MessageFormat.format( CoreResources.core_error_file_not_found,
                    new Object[]{filename}));
        }

        if( !file.canRead() || !file.isFile() )
        {
            throw new IOException(MessageFormat.format( CoreResources.core_error_invalid_file,
                    new Object[]{filename}));
        }

        InputStream is = new FileInputStream( file );

        // Get the size of the file
        long length = file.length();

        // File larger than 2gb? Throw exception
        if( length > Integer.MAX_VALUE )
        {
            // Only used for the error message; for example 3221225472 bytes shows as 3.0.
            double lenGB = length/1024./1024./1024.;

            throw new IOException(MessageFormat.format( CoreResources.core_error_file_too_large,
                                                        new Object[]{filename, lenGB}));
        }

        byte[] bytes = new byte[(int)length];

        // Read in the bytes
        int offset = 0;
        int numRead = 0;
        // read may return fewer bytes than asked, so it loops until full or until end of stream
        // gives -1.
        while (offset < bytes.length
               && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0)
        {
            offset += numRead;
        }

        // Ensure all the bytes have been read in
        if (offset < bytes.length) {
            // The file shrank while reading; the stream is not closed on this path or on a read
            // error.
            throw new IOException(MessageFormat.format( CoreResources.core_error_file_cannot_read_all,
                                                        new Object[]{filename}));
        }

        // Close the input stream and return bytes
        is.close();
        return bytes;
    }


}
