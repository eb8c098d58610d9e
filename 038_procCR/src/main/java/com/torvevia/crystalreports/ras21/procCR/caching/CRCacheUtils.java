package com.torvevia.crystalreports.ras21.procCR.caching;

import com.torvevia.crystalreports.ras21.procCR.common.ProcCRResourceBundle;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.ByteArrayHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.StringHolder;
import com.dranetor.sdk.occa.report.data.IGroupPath;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

/**
 * CRCacheUtils
 *
 * Utility class for cache management. It groups utility methods that mostly (or only)
 * deal with details of managing the cache directory
 *
 */
public class CRCacheUtils
{
    public enum InfoCompleteness
    {
        CompleteFat,        
        Complete,           // complete, no placeholders
        IncPageCountPlaceholders,
        IncPageCount,
        IncPlaceholders,
        IncTotaller
    }

    public static final String PROCESSINGREQ_EXT = ".txt";

    public static final String LASTPAGE_FNAME = "lastpage.xml";
    public static final String FATPAGE_EXT = "fat";
    public static final String SMARTPAGE_EXT = "smart";
    public static final String INCPCPH_EXT = "incpcph";
    public static final String INCPC_EXT = "incpc";
    public static final String INCPH_EXT = "incph";
    public static final String PAGE_EXT = "epf";

    public static final String TOTALLERNAME = "totaller";
    public static final String INCOMPLETETOTALLERNAME = "totinc";
    public static final String TOTALLER_EXT = "etf";

    private static final Logger LOGGER = 
        Logger.getLogger(CRCacheUtils.class);

    public CRCacheUtils()
    {
    }

    public static class InfoCompletenessHolder
    {
        private InfoCompleteness m_infoCompleteness;

        public InfoCompletenessHolder(InfoCompleteness comp)
        {
            m_infoCompleteness = comp;
        }

        public void set(InfoCompleteness comp)
        {
            m_infoCompleteness = comp;
        }

        public InfoCompleteness get()
        {
            return m_infoCompleteness;
        }
    }

    /** 
     *
     * Utility function for mapping a page number to a cache filename.
     * @param sOutputDir string representing the cache output directory 
     * @param pageNum the page number being mapped
     * @param comp the type of information being cached in this file
     */
    public static File mapPageToFilename(String sOutputDir, int pageNum, 
                                                InfoCompleteness comp)
    {
        // Cache file names have the form "<page>.<kind>.epf", for example page 12 of a Complete
        // page maps to "12.smart.epf". A negative page number is used as is, giving
        // "-3.smart.epf".
        StringBuffer sFileName = new StringBuffer(new Integer(pageNum).toString());

        sFileName.append('.');

        switch (comp)
        {
        case CompleteFat:
            sFileName.append(FATPAGE_EXT);
            break;

        case Complete:
            sFileName.append(SMARTPAGE_EXT);
            break;

        case IncPageCountPlaceholders:
            sFileName.append(INCPCPH_EXT);
            break;

        case IncPageCount:
            sFileName.append(INCPC_EXT);
            break;

        case IncPlaceholders:
            sFileName.append(INCPH_EXT);
            break;

        default:
            {
                String msg = "CRCacheUtils.mapPageToFilename received unknown InfoCompleteness type: " 
                             + comp.toString();
                // IncTotaller has no page extension and lands here. The caller gets null instead
                // of a File and has to handle that.
                LOGGER.assertLog(false, msg);

                return null;
            }
        }

        sFileName.append('.');

        sFileName.append(PAGE_EXT);

        return new File(sOutputDir, sFileName.toString());
    }


    /**
     * Maps a totaller to "totaller.etf" when Complete or "totinc.etf" when IncTotaller. Every
     * other completeness value is logged as an assertion failure and yields null.
     */
    public static File mapTotallerToFilename(String sOutputDir, InfoCompleteness comp)
    {
        StringBuffer sFileName = new StringBuffer();

        switch (comp)
        {
        case Complete:
            sFileName.append(TOTALLERNAME);
            break;

        case IncTotaller:
            sFileName.append(INCOMPLETETOTALLERNAME);
            break;

        default:
            {
                // This message names mapPageToFilename, so a log entry from here cannot be told
                // apart from one raised by the page mapping.
                String msg = "CRCacheUtils.mapPageToFilename received unknown InfoCompleteness type: " 
                             + comp.toString();
                LOGGER.assertLog(false, msg);

                return null;
            }
        }

        sFileName.append('.');

        sFileName.append(TOTALLER_EXT);

        return new File(sOutputDir, sFileName.toString());
    }


    /**
     * Is the totaller passed in a totaller that can be stored in the cache
     * or is it specific to some other processing request that should not
     * be cached?
     */
    public static boolean isCacheableTotaller(boolean i_bIncompleteData, 
                                              IGroupPath i_incGroupPath, 
                                              int i_numberOfLevelsPastRoot, 
                                              int i_startChildNumber,
                                              IGroupPath i_grpPathMaxNodes)
    {
        // A totaller is cacheable if it is complete or the only non-default
        // state for one that has incomplete data is that there's a dataLimit
        // set on the processing request
        boolean bCacheableTotaller = (!i_bIncompleteData) || 
                                     ( (i_incGroupPath == null) && 
                                       (i_numberOfLevelsPastRoot == 1)  &&
                                       (i_startChildNumber == 0)  &&
                                       (i_grpPathMaxNodes == null) );


        // Any incomplete totaller whose request sets a group path, a max-nodes path, a start child
        // other than 0 or a level count other than 1 is treated as request-specific. A complete
        // totaller is always cacheable, whatever the other arguments are.
        return bCacheableTotaller;
    }


    /**
     * Utility method to actually load the info from a file into memory
     *
     * This allocates a new array for the whole file and copies the file contents into it.
     */
    public static boolean loadCacheDataFromFile(File i_file, ByteArrayHolder o_processingResultData) throws PSSException
    {
        // A null file is logged and reported as false rather than thrown. The holder is then left
        // untouched.
        if (i_file == null)
        {
            LOGGER.assertLog(false, "CRCacheUtils.loadCacheDataFromFile received null i_file parameter");

            return false;
        }

        FileInputStream fin = null;
        byte [] arrBytes = null;

        try 
        {
            fin = new FileInputStream(i_file);

            // The whole file is read with a single call into one array, so its
            // size must fit in an int

            long fileSize = i_file.length();

            // Files of 2 GiB or more cannot be held in one byte array, so they are rejected before
            // the allocation.
            if (fileSize > Integer.MAX_VALUE)
            {
                String sMessage = 
                    "CachedReportInfo.generateResult trying read file with size > Integer.MAX_VALUE";

                LOGGER.assertLog(false, sMessage);

                throw new PSSException(PSSException.ErrorCode.FAILURE,
                        ProcCRResourceBundle.getString("InternalError", null),
                        "RCIPROCCRJ7003",
                        sMessage);
            }

            // The length is read a second time here. If the file changed since the size check, the
            // array follows the newer length.
            arrBytes = new byte[(int)i_file.length()];

            // One read call is trusted to fill the array and its return count is not checked. A
            // short read leaves trailing zero bytes in the array.
            fin.read(arrBytes);
        }
        catch (FileNotFoundException fnfe)
        {
            // this shouldn't happen because we already check to ensure that the file exists
            // in testIfPageIsCached
            String sMessage = "cached file doesn't exist even though file.exists() was just checked "
                              + "in testIfPageIsCached, file=" + i_file.toString();

            throw new PSSException(PSSException.ErrorCode.FAILURE,
                    ProcCRResourceBundle.getString("InternalError", null),
                    "RCIPROCCRJ7002",
                    sMessage);
        }
        catch (IOException ioe)
        {
            // there was some problem reading the cache file
            String sMessage = "IOException when reading cached page file: " + i_file.toString();

            throw new PSSException(PSSException.ErrorCode.FAILURE,
                    ProcCRResourceBundle.getString("InternalError", null),
                    "RCIPROCCRJ7004",
                    sMessage);
        }
        finally
        {
            // A close failure is thrown from the finally block. If the try block was already
            // throwing, this exception replaces the original one.
            if (fin != null)
            {
                try
                {
                    fin.close();
                }
                catch (IOException ioe)
                {
                    String sMessage = "problem closing cache file: " + i_file.toString();

                    throw new PSSException(PSSException.ErrorCode.FAILURE,
                            ProcCRResourceBundle.getString("InternalError", null),
                            "RCIPROCCRJ7010",
                            sMessage);
                }
            }
        }

        // now that we have the info from the file, hand it back to the caller
        o_processingResultData.set(arrBytes);

        // The holder is set only on success, so on any exception the caller's holder keeps its old
        // contents.
        return true;
    }

    /**
     * Creates the file or truncates an existing one, then writes the whole array. Returns false
     * only for a null file; every I/O failure becomes a PSSException.
     */
    public static boolean saveCacheDataToFile(File i_file, byte[] cacheData) throws PSSException
    {
        if (i_file == null)
        {
            LOGGER.assertLog(false, "CRCacheUtils.saveCacheDataToFile received null i_file parameter");

            return false;
        }

        // now write out the cached info to a file
        FileOutputStream fout = null;

        try
        {
            fout = new FileOutputStream(i_file);

            // write out the cache data
            fout.write(cacheData);
        }
        catch (java.io.FileNotFoundException fnfe)
        {
            // We're creating the file, so on a not found exception there's a bug procCR
            String sMessage = "cannot open FileOutputStream to write cache file: "
                              + i_file.toString();

            throw new PSSException(PSSException.ErrorCode.FAILURE,
                    ProcCRResourceBundle.getString("InternalError", null),
                    "RCIPROCCRJ7007",
                    sMessage);
        }
        catch (java.io.IOException ioe)
        {
            // there was some problem writing the cache file
            String sMessage = "cannot to write cache file: "
                              + i_file.toString();

            throw new PSSException(PSSException.ErrorCode.FAILURE,
                    ProcCRResourceBundle.getString("InternalError", null),
                    "RCIPROCCRJ7008",
                    sMessage);
        }
        finally
        {
            // A close failure here also replaces any exception already thrown from the write.
            if (fout != null)
            {
                try
                {
                    fout.close();
                }
                catch (IOException ioe)
                {
                    String sMessage = "problem closing cache file: " + i_file.toString();

                    throw new PSSException(PSSException.ErrorCode.FAILURE,
                            ProcCRResourceBundle.getString("InternalError", null),
                            "RCIPROCCRJ7009",
                            sMessage);
                }
            }
        }

        return true;
    }

    /**
     * This method encapsulates the knowledge of how to create the name of the output directory
     * for this segment of Crystal Report. This method finalizes the result directory name,
     * creates that directory and returns it to the caller.
     *
     * @param i_docId -- id value of the document
     * @param i_rootCacheDir -- name of the directory that is serving as the root directory for this cache
     * @param i_bNoPersistentIndex --  boolean indicating whether this cache should persist across main process restarts,
     *                             or whether it is just being stored in a temp directory that is only needed for
     *                             the duration of this processor run
     * @param o_outputDir - the directory into which to write whatever files will need to be cached.  In the case
     *                      of a transient cache, the directory must be created and a valid value
     *                      must be output in the holder string. In the case of a persistent cache, nothing
     *                      is created and the holder is left unchanged.
     * @return true if a transient directory was created, false for a persistent cache or when
     *         the transient directory could not be created
     */
    public static boolean createOutputDir(String i_docId, 
                                          String i_rootCacheDir, 
                                          boolean i_bNoPersistentIndex,
                                          StringHolder o_outputDir)
    {
        // If this is a transient cache, we need to make up a directory for it
        if (i_bNoPersistentIndex)
        {
            // Only the transient branch creates a directory. A persistent cache returns false and
            // never touches o_outputDir.
            boolean bCreated = false;
            java.io.File newDir = null;

            long seed = (new Date()).getTime();

            // The seed comes from the current time in milliseconds. Two calls started in the same
            // millisecond produce the same name sequence, and only mkdirs failing on an existing
            // directory keeps them from sharing one.
            Random rand = new Random(seed);

            // This loop will generate * potentially * an infinite number of random integers until one of those 
            // integers marks the name of a sub directory that could be created.  It stops and returns false if
            // the directory can never be created, e.g. because the root cache directory is not writable.
            while (!bCreated)
            {
                // Math.abs(Integer.MIN_VALUE) is still negative, so a name like "-2147483648" is
                // possible. It remains a valid directory name.
                String sDirName= (new Integer (Math.abs(rand.nextInt()))).toString();

                newDir = new java.io.File (i_rootCacheDir, sDirName);

                // reports success only if the directory did not exist yet and could be created
                bCreated = newDir.mkdirs ();

                // nothing at that path after a failed mkdirs means the directory cannot be created
                if (!bCreated && !newDir.exists())
                {
                    LOGGER.error("cannot create transient cache directory: " + newDir.toString());

                    return false;
                }
           }

           // If we've make it this far, we've succeeded
           o_outputDir.set(newDir.toString());

           // newDir is non-null here because the loop only exits after mkdirs has returned true at
           // least once.
           return true;
        }

        // If this is a persistent cache, no directory is created here
        return false;
    }

    /**
     * Increments the counter and keeps the result strictly positive until overflow. Once the
     * increment passes Long.MAX_VALUE, the counter is reset to 0 and 0 is returned, so the next
     * call yields 1.
     */
    public static long incWithWrap(AtomicLong counter)
    {
        long sum = counter.incrementAndGet();

        if (sum > 0) { 
          return sum;
        }

        // Between the increment and this set, another thread can increment the counter, and that
        // update is lost. Two threads can both see a wrapped value and both return 0.
        counter.set(0);

        return 0;
    }

    /**
     * This method deletes the files in the passed in directory, recursing into
     * sub directories.  If i_bDeleteDir is true, it also tries to delete the directory
     * itself, which only succeeds if it is empty by then.
     *
     * @return true if any delete succeeded
     */
    public static boolean deleteDirectory(java.io.File dir, boolean i_bDeleteDir)
    {
        // A missing path or a plain file returns false and nothing is deleted.
        if ( !dir.isDirectory() ) return false;

        boolean bRet = false; // preInitialize to false, but if any delete succeeds,set later to true
        // listFiles returns null on an I/O error, and then only the directory itself is tried.
        File[] files = dir.listFiles();

        // if we have files, iterate over them using File type 
        if( files != null )
        {
           for( int i=0; i<files.length; i++ )
           {
            File file = files[i];

            // plain files are deleted directly, everything else is
            // treated as a sub directory and emptied and deleted recursively
            if ( file.isFile() )
            {
                // The return value records whether any delete succeeded, not whether all of them
                // did, so true can still leave files behind.
                bRet |= file.delete();
            }
            else
            {
                // Entries that are not plain files are recursed into. When such an entry is not a
                // directory, the recursive call returns false immediately.
                bRet |= deleteDirectory (file, true);
            }
           }  // end for
        } // end if

        // Try to delete the directory at this level if asked to
        if (i_bDeleteDir) dir.delete();

        return bRet;
    }
}
