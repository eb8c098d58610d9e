/*
 * Keeps an in-memory index of cached report entries, each held in its own output directory, within
 * a byte budget. Writers call checkoutForWriteAndDelete, which finds or creates the entry and
 * evicts least-recently-used entries until the requested bytes fit, then call checkinFromWrite,
 * which adds those bytes to the running size. Readers pair checkoutForRead with checkinFromRead.
 * Evicted entries leave the maps at once, but their files are deleted, and their sizes subtracted,
 * only when cleanup() drains the pending list. The lock on this guards the maps and the sizes,
 * while each entry's CachedReportState is locked on its own for checkin.
 */
package com.torvevia.crystalreports.ras21.procCR.caching;

import com.torvevia.crystalreports.ras21.procCR.requests.ProcessingRequest;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.common.StringHolder;
import com.torvevia.ras21.processingsubsystem.sdk.v4_0.provided.IInternalInfrastructureRequest;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CrystalReportCacheInternal
{
	private static final Logger LOGGER = Logger.getLogger(CrystalReportCacheInternal.class);

    private long m_maxCacheSize;
    /**
     * Bytes counted as in use. In this class it grows in checkinFromWrite and loadAll and shrinks
     * only in cleanup(), so evicted entries whose files are not yet deleted still count against
     * the budget.
     */
    private long m_currCacheSize;
    private long m_numHits;
    private long m_numMisses;
    
    private Map<CrystalReportCacheKey,CachedReportInfo> m_mapCachedReports;
    /**
     * Number of cached entries per magic key, kept in step with m_mapCachedReports by
     * addReportCache and removeReportCache; exists() reads it.
     */
    private Map<String,Integer> m_mapNumKeys;
    
    private LRUCacheList m_LRUcacheList;
    /**
     * Batches of evicted entries waiting for file deletion, guarded by the list's own monitor
     * rather than by this.
     */
    private List<List<CachedReportInfo>> m_listOfListsToBeDeleted;

    
    /**
     * Registers the entry and raises its magic key's count, e.g. a second entry for the same magic
     * key moves the count from 1 to 2.
     */
    private void addReportCache(CrystalReportCacheKey i_key, CachedReportInfo i_cachedReportInfo)
    {
        m_mapCachedReports.put(i_key, i_cachedReportInfo);
        
        String sMagicKey = i_key.getMagicKey();
        Integer numKeys = m_mapNumKeys.get(sMagicKey);
        if (numKeys == null)
        {
            m_mapNumKeys.put(sMagicKey, new Integer(1));
        }
        else
        {
            m_mapNumKeys.put(sMagicKey, new Integer(numKeys.intValue() + 1));
        }
    }

    /**
     * Does nothing when the key is absent, so a count is lowered only for an entry that was really
     * removed; a count of 1 drops the magic key, so exists() then returns false.
     */
    private void removeReportCache(CrystalReportCacheKey i_key)
    {
        CachedReportInfo cachedReportInfo = m_mapCachedReports.remove(i_key);
        
        if (cachedReportInfo != null)
        {
            String sMagicKey = i_key.getMagicKey();
            Integer numKeys = m_mapNumKeys.get(sMagicKey);
            if (numKeys == null)
            {
                LOGGER.assertLog(false, "assertion failed: CrystalReportCacheInternal's m_mapCachedReport and m_mapNumKeys are out-of-sync");
            }        
            else
            {
                int i = numKeys.intValue();
                if (i <= 1)
                {
                    m_mapNumKeys.remove(sMagicKey);
                }
                else
                {
                    m_mapNumKeys.put(sMagicKey, new Integer(i - 1));
                }
            }
        }        
    }
    
    private CachedReportInfo lookupReportCache(CrystalReportCacheKey key)
    {
    	CachedReportInfo cachedInfo = null;
    	cachedInfo = m_mapCachedReports.get(key); 
    	return cachedInfo;
    }

    /**
     * Creates an output directory for the request's document id and registers a new entry there;
     * returns null without touching the maps when the directory cannot be made.
     */
    private CachedReportInfo addReport(
        IInternalInfrastructureRequest i_internalInfraRequest,
        CrystalReportCacheKey i_key,
    	String i_rootCacheDir,
        ProcessingRequest i_procRequest)
    {
        StringHolder o_outputDir = new StringHolder();
         
        boolean ret = CRCacheUtils.createOutputDir(i_internalInfraRequest.getDocumentIdentifier().getId(), i_rootCacheDir, true, o_outputDir);
        if ( !ret )
        {
            if (LOGGER.isEnabledFor(Level.ERROR))
            {
                LOGGER.error("CrystalReportCacheInternal.addReport: CRCacheUtils.createOutputDir failed");
            }
            return null;
        }
        
    	CachedReportInfo cachedReportInfo = null;
		cachedReportInfo = new CachedReportInfo(i_key, o_outputDir.get(), m_LRUcacheList);
        addReportCache(i_key, cachedReportInfo);
        return cachedReportInfo;
    }

	/**
	 * Evicts entries until current size plus request minus evicted sizes fits the maximum, e.g.
	 * max 100, current 90, request 30: 120 > 100, evicting 15 bytes gives 105, evicting 10 more
	 * gives 95 and stops. The evicted sizes are only subtracted from m_currCacheSize later, in
	 * cleanup().
	 */
	private boolean checkAndFreeCacheSpace(int i_bytesRequired)
	{
		boolean bEnoughSpace = true;
		List<CachedReportInfo> listToBeDeleted = new LinkedList<CachedReportInfo>();
		int sizeCollected = 0;
		
		synchronized(this)
		{
	        while (bEnoughSpace && ((m_currCacheSize + i_bytesRequired - sizeCollected) > m_maxCacheSize))
	        {
	            // removeLRU returns only an entry whose state allows deletion, or null when none
	            // is left.
	            CachedReportInfo cachedReportInfo = m_LRUcacheList.removeLRU();
				if (cachedReportInfo != null)
	            {
					// Dropping the entry from the maps now keeps lookups from returning it while
					// its files wait for cleanup().
					removeReportCache(cachedReportInfo.getCacheKey());
					listToBeDeleted.add(cachedReportInfo);
					sizeCollected += cachedReportInfo.getCachedReportSize();
	            }				
	            else
	            {
	                if (LOGGER.isInfoEnabled())
	                {
	                    String msg = "Cannot find enough free cache space to satisfy request.";
	                    msg +=  "  maxCacheSize=" + m_maxCacheSize
	                         +  " currCacheSize=" + m_currCacheSize
	                         +  " bytesRequired=" + i_bytesRequired;
	                    LOGGER.info(msg);
	                }
	                
	                // Entries already evicted in this call stay evicted and are still queued for
	                // deletion below.
	                bEnoughSpace = false;
	                break;
	            }                   
	        }
		}
		
		// Handed off under the list's own lock so cleanup() can drain the list without taking the
		// lock on this.
		if (listToBeDeleted.size() > 0)
		{
			synchronized (m_listOfListsToBeDeleted)
			{
			    m_listOfListsToBeDeleted.add(listToBeDeleted);
			}
		}
		
		return bEnoughSpace;
	}

    public CrystalReportCacheInternal(long i_nMaxCacheSize)
    {
        m_maxCacheSize = i_nMaxCacheSize;
        m_currCacheSize = 0;
        // TreeMaps order entries by CrystalReportCacheKey.compareTo, so the key's composite string
        // decides which entries count as the same.
        m_mapCachedReports = new TreeMap<CrystalReportCacheKey,CachedReportInfo>();
        m_mapNumKeys = new TreeMap<String,Integer>();
        m_LRUcacheList = new LRUCacheList();
        m_listOfListsToBeDeleted = new LinkedList<List<CachedReportInfo>>();
        m_numHits = 0;
        m_numMisses = 0;
    }

    /**
     * Returns null on a miss; on a hit the returned entry is checked out and must be passed to
     * checkinFromRead.
     */
    public CachedReportInfo checkoutForRead(CrystalReportCacheKey key)
    {        
    	CachedReportInfo cachedReportInfo = null;
    	synchronized(this)
    	{
	        cachedReportInfo = lookupReportCache(key);
	        if (cachedReportInfo == null)
	        {
	            if (LOGGER.isInfoEnabled())
	            {
	                LOGGER.info("CrystalReportCacheInternal.checkoutForRead: failed to find report with key " + key.toString());
	            }
	            return null;
	        }
	        else
	        {
	            // Enqueued while still under the cache lock, so an eviction, which also runs under
	            // this lock, cannot fall between the lookup and the enqueue; the checkout calls
	            // then run without the cache lock.
	            cachedReportInfo.getCachedReportState().enqueueForCheckout();
	        }
    	}
        
        cachedReportInfo.checkoutForRead();
		cachedReportInfo.getCachedReportState().checkout();
        return cachedReportInfo;
    }

    /**
     * Locks the entry's state rather than the cache, the same monitor removeLRU holds while it
     * checks canDelete, so that check never sees a half-finished checkin.
     */
    public void checkinFromRead(CachedReportInfo cachedReportInfo)
    {
        if (cachedReportInfo == null)
        {
            LOGGER.assertLog(false, "assertion failed: CrystalReportCacheInternal.checkinFromRead called with null CachedReportInfo");
            return;
        }

        CachedReportState state = cachedReportInfo.getCachedReportState();
    	synchronized (state)
    	{
            state.checkin();
            cachedReportInfo.checkinFromRead();
    	}
    }

    /**
     * Finds or creates the entry, checks it out for writing, then frees room for i_bytesRequired.
     * Returns null when the directory cannot be created or no room can be found; otherwise the
     * caller must finish with checkinFromWrite.
     */
    public CachedReportInfo checkoutForWriteAndDelete(
        IInternalInfrastructureRequest i_internalInfraRequest,
        ProcessingRequest  i_procRequest,
        CrystalReportCacheKey i_key,
        String i_rootCacheDir,
        int i_bytesRequired,
        byte[] i_processingResultData)
    {
    	CachedReportInfo cachedReportInfo = null;
        synchronized (this)
        {
            cachedReportInfo = lookupReportCache(i_key);
            if (cachedReportInfo == null)
            {
                cachedReportInfo = addReport(i_internalInfraRequest, i_key, i_rootCacheDir, i_procRequest);
            }

            if (cachedReportInfo != null)
            {
                cachedReportInfo.getCachedReportState().enqueueForCheckout();
            }
        }

        if (cachedReportInfo != null)
        {
	        cachedReportInfo.checkoutForWrite();
	        cachedReportInfo.getCachedReportState().checkout();
                	        
	        // free up space as needed
	        boolean bRoomInCache = checkAndFreeCacheSpace(i_bytesRequired);
	        // Without room, the write checkout is undone here so the entry is not left checked out
	        // when null is returned.
	        if (!bRoomInCache)
	        {
	            CachedReportState state = cachedReportInfo.getCachedReportState();
		    	synchronized (state)
		    	{
		            state.checkin();
		            cachedReportInfo.checkinFromWrite();
		    	}
	            return null;
	        }
        }
        
        // success -- outside of sychronized call
        return cachedReportInfo;
    }

    /**
     * Adds the written bytes to the cache size, then releases the write checkout under the entry's
     * state lock.
     */
    public void checkinFromWrite(CachedReportInfo cachedReportInfo, int i_bytesRequired)
    {
        if (cachedReportInfo == null)
        {
            LOGGER.assertLog(false, "assertion failed: CrystalReportCacheInternal.checkinAndUpdateFileSize called with null CachedReportInfo");
            return;
        }

        updateCacheSize(i_bytesRequired);

        CachedReportState state = cachedReportInfo.getCachedReportState();
    	synchronized (state)
    	{
            state.checkin();
            cachedReportInfo.checkinFromWrite();
    	}
    }
    
    public synchronized void updateCacheSize(long size)
    {
        m_currCacheSize += size;        
    }
    
    /**
     * True only while at least one cached entry carries this magic key.
     */
    public synchronized boolean exists(String i_magicKey)
    {
        Integer val = m_mapNumKeys.get(i_magicKey);
        if (val != null && val.intValue() > 0)
        {
            // magic key is in use by atleast one entry in cache
            return true;
        }
        else
        {
            // magic key is NOT in use by any entry in cache
            return false;
        }
    }

	/**
	 * Copies and clears the pending-deletion list under its lock, then deletes the files without holding
	 * any cache lock. Sizes are subtracted even when a deletion fails; returns false if any
	 * deletion failed.
	 */
	public boolean cleanup()
	{
		boolean bCleanupSuccess = true;
		
		// copy off list-of-lists to be deleted
		List<List<CachedReportInfo>> copyOfListOfListsToBeDeleted = null;
		synchronized(m_listOfListsToBeDeleted)
		{
			if (m_listOfListsToBeDeleted.size() > 0)
			{
				// copy off list-of-lists to seperate list
				copyOfListOfListsToBeDeleted = new LinkedList<List<CachedReportInfo>>(m_listOfListsToBeDeleted);
				// empty the shared list-of-lists in place
				m_listOfListsToBeDeleted.clear();
			}
		}
		
		// delete list-of-lists
		if (copyOfListOfListsToBeDeleted != null)
		{
			// Sizes from every batch are summed and subtracted with a single locked update.
			int bytesRemoved = 0;
			for (List<CachedReportInfo> outerList : copyOfListOfListsToBeDeleted)
			{
				for(CachedReportInfo cachedReportInfo : outerList)
				{
					boolean bCleanup = cachedReportInfo.cleanup();
					if (!bCleanup)
					{
						if (LOGGER.isEnabledFor(Level.ERROR))
						{
							LOGGER.error("CrystalReportCacheInternal.cleanup() failed");
						}
						bCleanupSuccess = false;
					}
					// Counted even when deletion failed, so the size accounting still drops the
					// entry.
					bytesRemoved += cachedReportInfo.getCachedReportSize();
	            }				
			}
			
			// de-account cache size
            updateCacheSize(-1 * bytesRemoved);
		}
		
		return bCleanupSuccess;
	}
	
	public long getMaxCacheSize()
	{
		return m_maxCacheSize;
	}

	/**
	 * Ratio of hits to all requests, e.g. 3 hits and 1 miss give 0.75; with no requests it returns
	 * 0 rather than dividing by zero.
	 */
	public double getHitRate()
	{
		long hits = 0;
		long misses = 0;
		
		synchronized(this)
		{
			hits = m_numHits;
			misses = m_numMisses;
		}
			
		long totalReqs = hits + misses;
			
		return (totalReqs > 0) ? ((double) hits / totalReqs) : 0;
	}
	
	/**
	 * Rebuilds the index from disk: each subdirectory of the root becomes an entry. Those that
	 * fail to load are skipped, and a missing or unreadable root leaves listFiles null, so nothing
	 * loads.
	 */
	public void loadAll(String i_cacheRootDir)
	{
		File rootDir = new File(i_cacheRootDir);
		File[] subdirs = rootDir.listFiles();
		if (subdirs != null)
		{
			for (int i=0; i<subdirs.length; ++i)
			{
				if (subdirs[i].isDirectory())
				{
					String sCacheDir = subdirs[i].getPath();
					// Built with a null key; the key used for the maps is read back through
					// getCacheKey once loadFromDisk succeeds.
					CachedReportInfo cachedReportInfo = new CachedReportInfo(null, sCacheDir, m_LRUcacheList);
					boolean r = cachedReportInfo.loadFromDisk();
					if (r)
					{
						addReportCache(cachedReportInfo.getCacheKey(), cachedReportInfo);
						m_LRUcacheList.touch(cachedReportInfo);
						updateCacheSize(cachedReportInfo.getCachedReportSize());
					}
				}
			}
		}
	}

	/**
	 * Writes every indexed entry to disk through its own saveToDisk.
	 */
	public void saveAll(String i_cacheRootDir)
	{
        Iterator<CachedReportInfo> iter = m_mapCachedReports.values().iterator();
        while (iter.hasNext())
        {
        	CachedReportInfo cachedReportInfo = iter.next();
        	cachedReportInfo.saveToDisk();
        }
	}
}
