package com.torvevia.crystalreports.ras21.procCR.caching;

import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Doubly-linked list of CachedReportInfo items ordered for eviction;
 * removal scans from the head for the first item that can be deleted.
 */
public class LRUCacheList
{
	private static final Logger LOGGER = Logger.getLogger(LRUCacheList.class);
	
    /**
     * Each CachedReportInfo owns one item; m_cachedReportInfo is null while the item is outside
     * the list and set while it is linked in.
     */
    public static class LRUListItem
    {
        public CachedReportInfo m_cachedReportInfo;
        public LRUListItem      m_next;
        public LRUListItem      m_prev;
        
        public LRUListItem(CachedReportInfo cachedReportInfo)
        {
            m_cachedReportInfo = cachedReportInfo;
            m_next = null;
            m_prev = null;
        }
        
        /**
         * Orders by last-access time, then hit count; null infos sort first. The hit difference is
         * truncated to int.
         */
        public int compareTo(LRUListItem other)
        {
        	if ((m_cachedReportInfo == null) && (other.m_cachedReportInfo == null))
        	{
        		return 0;
        	}
        	if ((m_cachedReportInfo == null) && (other.m_cachedReportInfo != null))
        	{
        		return -1;
        	}
        	if ((m_cachedReportInfo != null) && (other.m_cachedReportInfo == null))
        	{
        		return 1;
        	}
        	
        	Date dateThis = m_cachedReportInfo.getLastAccessedTime();
        	Date dateOther = other.m_cachedReportInfo.getLastAccessedTime();
        	int iDateCompare = dateThis.compareTo(dateOther);
        	if (iDateCompare != 0)
        	{
        		return iDateCompare;
        	}
        	
        	// date is the same, so deal with hits
        	
        	long hitThis = m_cachedReportInfo.getHitCount();
        	long hitOther = other.m_cachedReportInfo.getHitCount();
        	// A hit difference beyond the int range wraps, so the sign may be wrong for very large
        	// counts.
        	return (int)(hitThis - hitOther);
        }
    }
    
    /**
     * Caller must hold the lock on this list. Unlinks curr and clears its links, but leaves
     * m_cachedReportInfo to the caller.
     */
    private void removeCurrLRUListItem(LRUListItem curr)
    {
        LRUListItem prev = curr.m_prev;
        LRUListItem next = curr.m_next;

		if ( prev == null )
        {
            m_listHead = next;
        }
		else
		{
		    prev.m_next = next;
		}
        
		if ( next == null )
        {
            m_listTail = prev;
        }
		else
		{
            next.m_prev = prev;
		}
        
        curr.m_next = null;
        curr.m_prev = null;
    }

    /**
     * Walks from the tail toward the head and inserts right after the first item that is both
     * older and has fewer hits than the new one; if none matches, the new item becomes the head,
     * the first eviction candidate.
     */
    private synchronized void add(CachedReportInfo cachedReportInfo)
    {
        LRUListItem itemToBeAdded = cachedReportInfo.getLRUListItem();

         // a new item added to this list should not belong to another list
        if (itemToBeAdded.m_cachedReportInfo != null)
        {
            LOGGER.assertLog(false, "assert failed: LRUCacheList.add: the CachedReportInfo to be added must be ");
            return;
        }
        itemToBeAdded.m_cachedReportInfo = cachedReportInfo;
        
        // determine if list empty; if so, we're done
        if (m_listTail == null)
        {
            // sanity check -- we want m_listTail and m_listHead to be in-sync (both null or both non-null)
            if (m_listHead != null)
            {
                LOGGER.assertLog(false, "assert failed: LRUCacheList.add: LRUCacheList head and tail out-of-sync (if one null, both should be null)");
                return;
            }
            
            // initial check
            if ( itemToBeAdded.m_next != null || itemToBeAdded.m_prev != null )
            {
                // if the item we are trying to add still has next or prev are filled,
                // then something is wrong with the book-keeping for this list
                LOGGER.assertLog(false, "assert failed: LRUCacheList.add is adding an item already in the list");
                return;                
            }
            
            // empty list
            m_listTail = itemToBeAdded;
            m_listHead = itemToBeAdded;
            return;
        }
        
        Date inDate = cachedReportInfo.getLastAccessedTime();
        long inHits = cachedReportInfo.getHitCount();
        
        // list not empty - determine where the item should be inserted in doubly-linked list
        LRUListItem curr;
        for(curr=m_listTail; curr != null; curr = curr.m_prev)
        {
        	Date currDate = curr.m_cachedReportInfo.getLastAccessedTime();
        	if (currDate.compareTo(inDate) < 0)
        	{
            	long currHits = curr.m_cachedReportInfo.getHitCount();
            	if (currHits < inHits)
            	{
            		// we found position to insert, right after curr
            		LRUListItem currRight = curr.m_next;
            		if (currRight == null)
            		{
            			m_listTail = itemToBeAdded;
            		}
            		else
            		{
            			currRight.m_prev = itemToBeAdded;
            		}
            		itemToBeAdded.m_next = curr.m_next;
            		itemToBeAdded.m_prev = curr;
            		curr.m_next = itemToBeAdded;
                    return;
            	}
        	}
        }
        
        // decided to insert at head
        itemToBeAdded.m_next = m_listHead;
        itemToBeAdded.m_prev = null;
        m_listHead.m_prev = itemToBeAdded;
        m_listHead = itemToBeAdded;
    }
    
    private LRUListItem m_listHead = null;
    private LRUListItem m_listTail = null;
    
    /**
     * Re-positions the item by its current access time and hit count: an item in the list is
     * unlinked and detached first, so add() takes it again.
     */
    public synchronized void touch(CachedReportInfo cachedReportInfo)
    {
        // remove from current location (if existing)
        LRUListItem curr = cachedReportInfo.getLRUListItem();
        if ( curr != null && curr.m_cachedReportInfo != null )
        {
            removeCurrLRUListItem(curr);
            curr.m_cachedReportInfo = null;
        }
        
        // now add to list (again)
        add(cachedReportInfo);
    }
    
    /**
     * Scans from the head and removes the first entry whose state allows deletion, so checked-out
     * entries are skipped rather than blocking eviction. Returns null when the list is empty or
     * nothing is deletable.
     */
    public synchronized CachedReportInfo removeLRU()
    {
        // check for empty list
        if (m_listHead == null)
        {
            // sanity check -- we want m_listTail and m_listHead to be in-sync (both null or both non-null)
            if (m_listHead != null)
            {
                LOGGER.assertLog(false, "assert failed: LRUCacheList.removeLRU: LRUCacheList head and tail out-of-sync (if one null, both should be null)");
            }
            return null;
        }

        LRUListItem curr;

        for (curr=m_listHead; curr!=null; curr=curr.m_next)
        {
        	CachedReportState state = curr.m_cachedReportInfo.getCachedReportState();
        	// The state lock is taken inside the list lock; code taking both must use the same
        	// order to avoid deadlock.
        	synchronized(state)
        	{
        		if (state.canDelete())
        		{
                    removeCurrLRUListItem(curr);
        			break;
        		}        		
        	}
        }
        
        CachedReportInfo cachedReportInfo = null;
        if (curr != null)
        {
            // pointer to CachedReportInfo
            cachedReportInfo = curr.m_cachedReportInfo;

            // de-tack CachedReportInfo
            curr.m_cachedReportInfo = null;
        }
        
        return cachedReportInfo;
    }
}
