package com.torvevia.crystalreports.ras21.procCR.caching;

import com.torvevia.crystalreports.ras21.procCR.requests.ProcessingRequest;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.ByteArrayHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.PSSException;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.StringHolder;
import com.dranetor.proxy.remoteagent.FetchReportViewingRequest;
import com.dranetor.sdk.occa.report.data.IGroupPath;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * CRCacheEntry
 * 
 */
public class CachedReportInfo
{
  // log4j stuff
  private static final org.apache.log4j.Logger LOGGER = org.apache.log4j.Logger.getLogger(CachedReportInfo.class.getName());
  
  // filename constants
  private static final String INDEX_FILENAME = "index.crh";
  
  /**
   * attributes
   */
  private CachedReportState m_crState = new CachedReportState();
  private Date              m_LastAccessedTime = new Date();
  private CrystalReportCacheKey m_cacheKey;  // initialized by calling constructor
  private String            m_outputDir;
  private int               m_cachedReportSize;
  private int               m_lastPageNum;
  
  private AtomicLong        m_numHits;
  private AtomicLong        m_numMisses;
  
  private LRUCacheList      m_LRUcacheList;
  private LRUCacheList.LRUListItem m_LRUlistItem;
  
  private ReentrantReadWriteLock m_rwlock; 
  
  private int calculatePageNumber(FetchReportViewingRequest viewReq)
  {
    // get the page number wanted
    int pageNum = viewReq.getPageN();
     
    // map page numbers past the known last page to the last page
    if ((m_lastPageNum != 0) && (pageNum > m_lastPageNum))
    {
      // A request past the end is served from the last page's files, so any page number above
      // m_lastPageNum shares one cache slot; while m_lastPageNum is 0 the last page is unknown and
      // the number passes through unchanged.
      return m_lastPageNum;
    }
    return pageNum;
  }
  
  /**
   * Probes the page's files from most to least complete and reports the first that exists through
   * o_compHolder, so a complete fat page wins over any incomplete copy; reordering these checks
   * changes which file a hit loads.
   */
  private boolean testIfPageIsCached(int pageNum, CRCacheUtils.InfoCompletenessHolder o_compHolder)
  {
    File file = null;
    file = CRCacheUtils.mapPageToFilename(m_outputDir, pageNum, CRCacheUtils.InfoCompleteness.CompleteFat);
    if (file != null && file.exists())
    {
      o_compHolder.set(CRCacheUtils.InfoCompleteness.CompleteFat);
      return true;
    }
    file = CRCacheUtils.mapPageToFilename(m_outputDir, pageNum, CRCacheUtils.InfoCompleteness.Complete);
    if (file != null && file.exists())
    {
      o_compHolder.set(CRCacheUtils.InfoCompleteness.Complete);
      return true;
    }
    file = CRCacheUtils.mapPageToFilename(m_outputDir, pageNum, CRCacheUtils.InfoCompleteness.IncPageCountPlaceholders);
    if (file != null && file.exists())
    {
      o_compHolder.set(CRCacheUtils.InfoCompleteness.IncPageCountPlaceholders);
      return true;
    }
    file = CRCacheUtils.mapPageToFilename(m_outputDir, pageNum, CRCacheUtils.InfoCompleteness.IncPageCount);
    if (file != null && file.exists())
    {
      o_compHolder.set(CRCacheUtils.InfoCompleteness.IncPageCount);
      return true;
    }
    file = CRCacheUtils.mapPageToFilename(m_outputDir, pageNum, CRCacheUtils.InfoCompleteness.IncPlaceholders);
    if (file != null && file.exists())
    {
      o_compHolder.set(CRCacheUtils.InfoCompleteness.IncPlaceholders);
      return true;
    }
    return false;
  }
  
  private boolean testIfTotallerIsCached(boolean i_bIncompleteData,
                                         IGroupPath i_incGroupPath,
                                         int i_numberOfLevelsPastRoot,
                                         int i_startChildNumber,
                                         IGroupPath i_grpPathMaxNodes)
  {
    // Requests whose shape isn't cacheable are never served from disk, even when a totaller file
    // exists.
    if (!CRCacheUtils.isCacheableTotaller(i_bIncompleteData, 
                                         i_incGroupPath, 
                                         i_numberOfLevelsPastRoot, 
                                         i_startChildNumber, 
                                         i_grpPathMaxNodes))
    {
      return false;
    }

    File file = null;
    // Incomplete and complete totallers live in separate files, so a request for one kind never
    // hits on the other.
    if (i_bIncompleteData)
    {
      file = CRCacheUtils.mapTotallerToFilename(m_outputDir, CRCacheUtils.InfoCompleteness.IncTotaller);
      if (file != null && file.exists())
      {
        return true;
      }
    }
    else
    {
      file = CRCacheUtils.mapTotallerToFilename(m_outputDir, CRCacheUtils.InfoCompleteness.Complete);
      if (file != null && file.exists())
      {
        return true;
      }
    }
    
    return false;
  }
  
  /**
   * Only decides whether a file exists; on true, o_compHolder names the completeness
   * generateResult must load, so both methods must agree on the file naming per command.
   */
  private boolean testIfInfoIsCached(ProcessingRequest i_procRequest,     
                                     CRCacheUtils.InfoCompletenessHolder o_compHolder) throws PSSException
  {
    // get relevant details from procRequest
    int commandId = i_procRequest.getCommandId();
    Object reqObj = i_procRequest.getRealRequestObject();
    
    // what we do depends on commandId
    switch (commandId)
    {
      // 128 is getting a single page
      case 128:
      {
        FetchReportViewingRequest viewReq;
        if (reqObj instanceof FetchReportViewingRequest)
        {
          viewReq = (FetchReportViewingRequest)reqObj;
          int pageNum = calculatePageNumber(viewReq);
          if (!testIfPageIsCached(pageNum, o_compHolder))
          {
            return false;
          }
          
          // we have either a totally cached page, a totally cached page with ph,
          //   an incomplete fat page or an incomplete thin page
          boolean ret = false;
          // Any of the completeness levels found counts as a hit.
          ret = true;
          return ret;
        }
        else
        {
          return false;
        }
      }
      
      // 129 is getting generic totaller information
      case 129:
      {
        FetchReportViewingRequest viewReq;
        if (reqObj instanceof FetchReportViewingRequest)
        {
          viewReq = (FetchReportViewingRequest)reqObj;
          int numberOfLevelsPastRoot = viewReq.getNumberOfLevelPastRoot();
          int startChildNumber = viewReq.getStartChildNumber();
          IGroupPath grpPathMaxNodes = viewReq.getMaxNodes();
          // Command 129 always checks the complete totaller file, matching what add writes for it.
          return testIfTotallerIsCached(false, null, numberOfLevelsPastRoot, startChildNumber, grpPathMaxNodes);
        }
        else
        {
          return false;
        }
      }
      
      // these commands are never served from the cache
      case 130:
      case 261:
        return false;

      // 131 is getting the last page
      case 131:
        // Command 131 counts as cached whenever the last page number is known, without checking
        // that lastpage.xml exists; a missing file then surfaces as a load failure in
        // generateResult.
        return (m_lastPageNum != 0);
        
      // for all other cases, return false
      default:
        return false;
    }
  }

  private boolean generateResult(ProcessingRequest i_procRequest,
                                 CRCacheUtils.InfoCompleteness i_completeness,
                                 ByteArrayHolder o_processingResultData) throws PSSException
  {
    
    // get relevant details from procRequest
    int commandId = i_procRequest.getCommandId();
    Object reqObj = i_procRequest.getRealRequestObject();
    
    // what we do depends on commandId
    switch (commandId)
    {
      // 128 is getting a single page
      case 128:
      {
        if (!(reqObj instanceof FetchReportViewingRequest))
        {
          return false;
        }
        FetchReportViewingRequest viewReq;
        viewReq = (FetchReportViewingRequest)reqObj;
        int pageNum = calculatePageNumber(viewReq);
        // Uses the completeness found by testIfPageIsCached, so a page stored only at a lower
        // level is still read from its own file.
        File file = CRCacheUtils.mapPageToFilename(m_outputDir, pageNum, i_completeness);
        return CRCacheUtils.loadCacheDataFromFile(file, o_processingResultData);
      }
      
      // 129 is getting generic totaller information
      case 129:
      {
        File file = CRCacheUtils.mapTotallerToFilename(m_outputDir, i_completeness);
        return CRCacheUtils.loadCacheDataFromFile(file, o_processingResultData);
      }

      // 131 is getting the last page
      case 131:
        // With m_lastPageNum at 0 this case falls through to default and reports no result.
        if (m_lastPageNum != 0)
        {
          File file = new File(m_outputDir, "lastpage.xml");
          return CRCacheUtils.loadCacheDataFromFile(file, o_processingResultData);
        }
        
      // for all other cases, return false
      default:
        return false;
    }
  }


  /**
   * hook for recording extra information from a processed request;
   * currently does nothing
   *
   */
  private void addData(ProcessingRequest i_procRequest, byte[] i_processingResultData)
  {
  }
  
  /**
   * Synchronized with getCachedReportSize so concurrent adds don't lose updates to the running
   * total.
   */
  private synchronized void updateCachedReportSize(int i_size)
  {
    m_cachedReportSize += i_size;
  }
  
  /**
   * CRCacheEntry constructor
   * 
   * create the object with the provided cache key.
   * Also set size to 0
   * @param i_key the CrystalReportCacheKey
   * @param outputDir the directory holding the cached data
   * @param i_LRUcacheList the LRU list this entry belongs to; must not be null
   * @throws IllegalArgumentException if i_LRUcacheList is null
   */
  public CachedReportInfo(CrystalReportCacheKey i_key, 
                             String               outputDir, 
                             LRUCacheList         i_LRUcacheList)
  {
    m_cacheKey = i_key;
    m_outputDir = outputDir;
    m_cachedReportSize = 0;
    m_lastPageNum = 0;
    m_numHits = new AtomicLong(0);
    m_numMisses = new AtomicLong(0);
    
    // The list is needed by lookup and add to move this entry on each access, so it is rejected
    // here rather than failing later.
    if (i_LRUcacheList == null)
    {
      final String msg = "CachedReportInfo cannot take a null LRUCacheList";
      LOGGER.assertLog(false, msg);
      throw new IllegalArgumentException(msg);
    }
    m_LRUcacheList = i_LRUcacheList;
    
    // create the list item 
    m_LRUlistItem = new LRUCacheList.LRUListItem(null);  // actually not located yet
    
    // fair read/write lock: checkout/checkin of the cached data takes it for read,
    // operations that delete the cached data take it for write
    m_rwlock = new ReentrantReadWriteLock(true);
  }
  
  /**
   * obtain handle to the state manager
   * @return handle to the state manager
   */
  public CachedReportState getCachedReportState()
  {
    return m_crState;
  }
  
  /**
   * Each checkout must be matched by the same-kind checkin on the same thread;
   * ReentrantReadWriteLock throws if a lock the thread doesn't hold is released.
   */
  public void checkoutForRead()
  {
    m_rwlock.readLock().lock();
  }
  
  public void checkinFromRead()
  {
    m_rwlock.readLock().unlock();
  }
  
  public void checkoutForWrite()
  {
    m_rwlock.writeLock().lock();
  }
  
  public void checkinFromWrite()
  {
    m_rwlock.writeLock().unlock();
  }
  


  /**
   * lookup if cache entry has the necessary data to service the passed-in request.
   * 
   * @param i_procRequest the request we're checking for cache hits on
   * @param o_sProcessingResultText (cached) metadata returned back the request
   * @param o_processingResultData (cached) raw data returned back the request
   * @return true if cache can service request, false if not.
   * 
   * if result is true, then o_processingResultData contains
   * cached data that can be returned back for processing request
   */
  public boolean lookup(ProcessingRequest i_procRequest,
                        StringHolder      o_sProcessingResultText,
                        ByteArrayHolder   o_processingResultData)
                        throws PSSException
  {
    boolean ret = false;
    
    // update the access time and the LRU position while holding the list lock
    synchronized (m_LRUcacheList)
    {
      synchronized(this)
      {
        m_LastAccessedTime = new Date();
      }
      
      m_LRUcacheList.touch(this);
    }

    // determine if we can service the request imposed by procRequest
    CRCacheUtils.InfoCompletenessHolder compHolder = new CRCacheUtils.InfoCompletenessHolder(CRCacheUtils.InfoCompleteness.Complete);
    // The completeness passed in is only a placeholder; testIfInfoIsCached overwrites it whenever
    // it returns true.
    if (testIfInfoIsCached(i_procRequest, compHolder))
    {
      // the cached file exists, so load it
      ret = generateResult(i_procRequest, compHolder.get(), o_processingResultData);
    }
    else
    {
      // we cannot return a cached result
      ret = false;
    }

    // record the cache miss/hit
    if (ret == true)
    {
      // Counters wrap instead of overflowing, so they may drop back after very long uptimes.
      CRCacheUtils.incWithWrap(m_numHits);
    }
    else
    {
      CRCacheUtils.incWithWrap(m_numMisses);
    }

    return ret;

  }
  
  /**
   * add data from new cache entry, return number of bytes added if add succeeded
   * 
   * @param i_procRequest the request that led us to this result.  This entry is assumed not to exist
   * @param i_processingResultData the result generated from processing request.
   * @return number of bytes added to cache entry
   */
  public int add(ProcessingRequest i_procRequest, byte[] i_processingResultData) throws PSSException
  {
    int bytesAdded = 0;
    boolean bResult = false;

    // get the necessary info about i_procRequest
    int commandId = i_procRequest.getCommandId();
    Object reqObj = i_procRequest.getRealRequestObject();
    
    // Only commands 128, 129 and 131 are stored; every other command adds nothing and returns 0.
    switch (commandId)
    {
      // 128 is getting a single page
      case 128:
      {
        if (reqObj instanceof FetchReportViewingRequest)
        {
          FetchReportViewingRequest viewReq;
          viewReq = (FetchReportViewingRequest)reqObj;
          int pageNum = calculatePageNumber(viewReq);
          // New pages are always written as the complete fat form, the first form lookup probes
          // for.
          File file = CRCacheUtils.mapPageToFilename(m_outputDir, pageNum, CRCacheUtils.InfoCompleteness.CompleteFat);
          bResult = CRCacheUtils.saveCacheDataToFile(file, i_processingResultData);
        }
        break;
      }

      // 129 is getting generic totaller information
      case 129:
      {
        if (reqObj instanceof FetchReportViewingRequest)
        {
          File file = CRCacheUtils.mapTotallerToFilename(m_outputDir, CRCacheUtils.InfoCompleteness.Complete);
          bResult = CRCacheUtils.saveCacheDataToFile(file, i_processingResultData);
        }
        break;
      }

      // 131 is getting the last page
      case 131:
      {
        File file = new File(m_outputDir, "lastpage.xml");
        bResult  = CRCacheUtils.saveCacheDataToFile(file, i_processingResultData);
        break;
      }
        
      // for all other cases, nothing is cached
      default:
        break;
    }
    
    // Size grows only when the file was written; on failure the entry is still touched below but
    // returns 0.
    if (bResult)
    {
      // if successful, then add to cachedReportSize and return size,
      // otherwise, we do nothing
      updateCachedReportSize(i_processingResultData.length);
      bytesAdded = i_processingResultData.length;
    }

    // put the LRUlistitem at the top of list
    m_LRUcacheList.touch(this);
       
    // return the number of bytes added to the cache entry
    return bytesAdded;
  }

  public long getHitCount()
  {
    return m_numHits.get();
  }
  
  public long getMissCount()
  {
    return m_numMisses.get();
  }

  /**
   * getLastAccessedTime - retrieve the time of the most recent lookup on this entry
   * 
   * @return time of most recent access of this cache entry
   */
  public synchronized Date getLastAccessedTime()
  {
    // Returns a copy so callers can't change the stored access time outside the lock.
    return (Date)m_LastAccessedTime.clone();
  }
  
  /**
   * obtain LRUlistItem for this cache report info
   * @return the LRUlistItem for this cache report info
   */
  public LRUCacheList.LRUListItem getLRUListItem()
  {
    return m_LRUlistItem;
  }
  
  
  /**
   * getCachedReportSize - retrieve the size of this cache entry
   * 
   * @return number of bytes taken up by cache data
   */
  public synchronized int getCachedReportSize()
  {
    return m_cachedReportSize;
  }

  
  /**
   * cleanup - remove all cached information from disk
   * 
   * @return true if successful, false on failure
   */
  public synchronized boolean cleanup()
  {
    // a null or empty m_outputDir is a logical error in the program
    if (m_outputDir == null || m_outputDir.equals(""))
    {
      LOGGER.assertLog(false, "CacheReportInfo.cleanup: m_outputDir is empty");
    }

    File dir = new File(m_outputDir);
    boolean bRet = CRCacheUtils.deleteDirectory(dir, true);
    if (!bRet)
    {
      LOGGER.assertLog(false, "CachedReoprtInfo.cleanup cannot delete directory " + m_outputDir);
    }
    return bRet;
  }

  /**
   * setCacheKey - set the key related to a CachedReportInfo
   * @param i_key the cache key related to a CachedReportInfo
   * 
   */
  public void setCacheKey(CrystalReportCacheKey i_key)
  {
    m_cacheKey = i_key;
  }
  
  public CrystalReportCacheKey getCacheKey()
  {
    return m_cacheKey;
  }
  
  /**
   * loadFromDisk - load serializable aspects of (this) object from the index file in the output directory
   * @return false if file contents cannot be deserialized and initialized, true otherwise
   * 
   * Note, this method does not check to see if deserialized info is compatible with
   * the current cached data
   */
  public boolean loadFromDisk()
  {
    File idxFile = null;
    FileInputStream fin = null;
    ObjectInputStream ois = null;
    boolean bRet = true;
    try
    {
      idxFile = new File(m_outputDir, INDEX_FILENAME);
      fin = new FileInputStream(idxFile);
      ois = new ObjectInputStream(fin);
      // Fields must be read in exactly the order and types saveToDisk writes them; any change to
      // one method needs the same change in the other.
      m_LastAccessedTime = (Date)ois.readObject();
      m_cacheKey = (CrystalReportCacheKey)ois.readObject();
      // Read back as Integer because saveToDisk autoboxes the int size.
      m_cachedReportSize = ((Integer)ois.readObject()).intValue();
      m_lastPageNum = ((Integer)ois.readObject()).intValue();
      m_numHits.set(((Long)ois.readObject()).longValue());
      m_numMisses.set(((Long)ois.readObject()).longValue());
    }
    catch(Exception e)
    {
      if (LOGGER.isEnabledFor(Level.ERROR))
      {
        LOGGER.error("CachedReportInfo.loadFrom failed to load for file " + idxFile.toString() + " due to exception: " + e.getClass().getName() + " message: " + e.getMessage());
      } 
      // On failure, fields read before the error keep their new values while the rest stay
      // unchanged.
      bRet = false;
    }
    finally
    {
      // Closing the object stream closes the file stream too; the second close is then a no-op.
      try
      {
        if (ois != null)
        {
          ois.close();
        }
        if (fin != null)
        {
          fin.close();
        }
      }
      catch (IOException ioe)
      {
        if (LOGGER.isEnabledFor(Level.ERROR))
        {
          LOGGER.error("CachedReportInfo.loadFrom failed to close file " + idxFile.toString() + " due to exception: IOException " + " message: " + ioe.getMessage());
        } 
      }
    }
    return bRet;
    
  }
  
  
  /**
   * saveToDisk - save serializable aspects of (this) object to the index file in the output directory
   *  
   * @return false if problem during serialization to disk, true otherwise
   */
  public boolean saveToDisk()
  {
    File idxFile = null;
    FileOutputStream fout = null;
    ObjectOutputStream oos = null;
    
    boolean bRet = true;
    try
    {
      idxFile = new File(m_outputDir, INDEX_FILENAME);
      // Overwrites any existing index file; a failure partway can leave it truncated, which
      // loadFromDisk then reports as false.
      fout = new FileOutputStream(idxFile);
      oos = new ObjectOutputStream(fout);
      oos.writeObject(m_LastAccessedTime);
      oos.writeObject(m_cacheKey);
      oos.writeObject(m_cachedReportSize);
      oos.writeObject(new Integer(m_lastPageNum));
      oos.writeObject(new Long(m_numHits.get()));
      oos.writeObject(new Long(m_numMisses.get()));
    }
    catch(Exception e)
    {
      if (LOGGER.isEnabledFor(Level.ERROR))
      {
        LOGGER.error("CachedReportInfo.saveIn failed to save to file " + idxFile.toString() + " due to exception: " + e.getClass().getName() + " message: " + e.getMessage());
      } 
      bRet = false;
    }
    finally
    {
      try
      {
        if (oos != null)
        {
          oos.close();
        }
        if (fout != null)
        {
          fout.close();
        }
      }
      catch (IOException ioe)
      {
        if (LOGGER.isEnabledFor(Level.ERROR))
        {
          LOGGER.error("CachedReportInfo.saveIn failed to close file " + idxFile.toString() + " due to exception: IOException " + " message: " + ioe.getMessage());
        } 
      }
    }
    return bRet;
  }
  

}
