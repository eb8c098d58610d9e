package com.torvevia.crystalreports.viewer.core;

import java.util.Hashtable;
import java.util.Vector;

// we keep around 2 format objs per page: plus
// a limit of how many of these objects we 'might' keep around.
//                            
class PageCache
{

	/**
	 * Index 0 is never used, so page N lives at slots[N]; the constructor seeds that unused null
	 * entry and clear() removes it too.
	 */
	private Vector slots = new Vector ();
	private final static int RECENT_LIMIT = 10;
	/**
	 * Holds ChannelPair entries, most recent last, capped near RECENT_LIMIT by markRecent.
	 */
	private Vector recent;

	PageCache ()
	{
	  slots.addElement (null);     // offset by 1	
	  recent = new Vector ();      // not offset   	
	}
	
	public int size ()
	{
	  return slots.size ();	
	}
		
	/**
	 * Returns the primary page, or a secondary only when it meets the pause and history flags; any
	 * number outside 1..size()-1 or an empty slot gives null.
	 */
	public synchronized ReportPage getPage (int pageNumber, boolean allowPause, boolean allowHistory)
	{
		if (pageNumber < 1 || pageNumber >= slots.size ())
		  return null;
		ChannelPair slot = (ChannelPair) slots.elementAt (pageNumber);	  
		if (slot == null)
		  return null;
		  
		// look for the best result		
		ReportPage prim = primaryOf(slot);
		// Level 0 means neither pause nor history is allowed, so only the primary can qualify.
		if (levelFor (allowPause, allowHistory) == 0)
		  return prim;
		// if the primary was a valid result, take it, even if it didn't satisfy our request.  
		if (prim != null && prim.isComplete ())
		  return prim;
		  
		// if there's no complete primary, try the secondary.
		ReportPage sec = secondaryOf(slot);
		if (sec == null)
		  return null;
		  
		// only return the secondary if it satisfies the pause and history requests
		if ((allowPause || (!sec.isPaused () && !sec.isInterrupted ())) && (allowHistory || !sec.hasHistory ()))
		  return sec;
		else
		  return null; 		
	}

	  
	
	// add a page to its slot
	public synchronized void addPage (ReportPage page)
	{
       	// The page's own state picks its level, so paused, interrupted or history pages go to the
       	// secondary slot.
       	storePage (page,page.getPageNumber(),page.isPaused () || page.isInterrupted(), page.hasHistory ());
       	if (!page.hasHistory())
       	  releaseUnused ();        // release secondary pages with history, if we no longer need them
	}
	
	// store a page in the primary or secondary slot, depending on its level
	public synchronized void storePage (ReportPage page, int pageNumber, boolean allowPause, boolean allowHistory)
	{
       // expand cache if necessary
       int oldLen = slots.size ();
       // Grows slots so that index pageNumber exists; for example, size 3 and page 5 appends
       // indexes 3, 4 and 5.
       for (int i = oldLen; i <= pageNumber; i++)
       {
          slots.addElement (null);
       }
       
       int factor = levelFor (allowPause, allowHistory);
       ChannelPair pair;
       
       pair = (ChannelPair) slots.elementAt (pageNumber);
	   if (pair == null)
	   {
	   	  pair = new ChannelPair ();
	      pair.setSlot(factor, page);   
	      slots.setElementAt (pair, pageNumber);
	   } 
	   else
	   {
	   	  ReportPage prim = primaryOf (pair);
	   	  // A level-0 page replaces the primary; any other level goes to the secondary.
	   	  if (factor == 0)
	   	  {
	   	    if (prim != null && prim != page)
	   	    {
	   	      release (prim);
              prim = null;
   	    	}
       	 	pair.setPrimary(page);
       	 	
       	 	// a complete page makes the secondary unnecessary
       	 	if (page.isComplete ())
       	 	{
       	 	  ReportPage sec = secondaryOf (pair);	
       	 	  if (sec != null)
       	 	  {
       	 	  	if (sec != page)
      	 	    {
      	 	      release (sec);
                  sec = null;
       	 	    }
	 	  		pair.setSecondary(null);
       	 	  } 
       	 	}

	   	  }
	   	  else
	   	  {
      	 	ReportPage sec = secondaryOf (pair);
      	 	// only set secondary if the primary is not a completed page
       	 	if (prim != null && prim.isComplete ())
       	 	{
       	 	  release (page);
	 	      pair.setSecondary(null);
	 	    
	 	    }
	 	    else
	 	    {
	 	      if (sec != null && sec != page)
      	 	    release (sec);
	 	      pair.setSecondary(page);    
       	 	}
      	 	  	
	   	  }
       }
       // An interrupted page leaves its pair inactive, so canReplace returns false for it.
       if (page.isInterrupted())  
   	     pair.deactivate ();
	}

    // remove a page from its slot
	public synchronized void removePage (ReportPage page, int pageNumber)
	{
	   // Does not check bounds, so pageNumber must already be below slots.size().
	   ChannelPair pair = (ChannelPair) slots.elementAt(pageNumber);
	   if (pair == null)
	 	  return;
	 	  
	   // A page sits in at most one of the two slots, so the loop stops after the first match.
	   for (int i = 0; i <= 1; i++)
       {
		 if (page == slotPage (pair, i))
		 {
		   release (page);
           pair.setSlot (i,null);
     	   break;
		 }
       }
		// drop empty slots from the recent list
	   if (primaryOf (pair) == null && secondaryOf (pair) == null)
	     recent.removeElement (pair);
	}
	
	
	// mark a page as recently used, and drop an old entry if there are too many
	//
	public synchronized void markRecent (ReportPage page)
	{
      if (page == null)
	  		return;
	  // addPage runs first so the page's slot exists before it is looked up.
	  addPage (page);
      ChannelPair pair = (ChannelPair) slots.elementAt (page.getPageNumber());
      // Remove then re-add moves the pair to the tail, so the head of the list is the oldest.
      recent.removeElement(pair);  // remove from list, and make it
      recent.addElement (pair);    // recent
      // Evicts at most one pair per call, so the list can stay over the limit if every entry is
      // page 1 or busy.
      if (recent.size () > RECENT_LIMIT)
      {
      	// forget about old computations - but only if they are idle
      	// avoid dropping the 1st page
		for (int i = 0; i < recent.size (); i++)
		{
	   	  pair = (ChannelPair) recent.elementAt (i);
		  page = primaryOf (pair);
	      // Uses the secondary when there is no complete primary, and that page's number finds the
	      // pair again.
	      if (page == null || !page.isComplete()) // prefer a complete primary
		    page = secondaryOf (pair);
		  if (page == null)
		  {
		    recent.removeElement(pair);
		    break;
		  }
   		  int pnumber = page.getPageNumber();
   		  
   		  // Page 1 and busy pages are never evicted here.
   		  if (pnumber != 1 && !page.isBusy()) 
   		  {
		    recent.removeElement(pair);
		    pair = (ChannelPair) slots.elementAt (pnumber);
	    	  
		    release (primaryOf (pair));
		    release (secondaryOf (pair));
		    pair.setPrimary(null);  
		    pair.setSecondary(null);  
   		  	break;
   		  }
		}
      }
	}
	
	// check if it is ok to run another operation on this page, or if we should wait..
	public boolean canReplace (int pageNumber)
	{
	  if (pageNumber >= slots.size())
	    return true;
	  ChannelPair slot = (ChannelPair) slots.elementAt (pageNumber);
	  if (slot == null)
	    return true;  
	  return slot.isActive();		
	}
		
	// create a slot, but don't store a page in it - reserve this entry.
	//	
	public void reserveSlot (int pageNumber)
	{
       ChannelPair pair = pageNumber < slots.size () ? (ChannelPair) slots.elementAt(pageNumber) : null;
       if (pair == null)
       {
       	  pair = new ChannelPair ();
       	  // grow slots vector until pageNumber
       	  int oldLen = slots.size ();
	 	  for (int i = oldLen;i<= pageNumber;i++) 
	 	  {
	 	    slots.addElement (null);	
	 	  }
       	  slots.setElementAt(pair,pageNumber);
       }
       pair.deactivate ();
	}
	
	public synchronized void setOwner (int owner)
	{
		// skip first
		for (int i = 1; i < slots.size (); i++)
		{
		  ChannelPair pair = (ChannelPair) slots.elementAt (i);
		  if (pair == null)
		    continue;		
		  for (int j = 0; j <= 1; j++)
          {
		    ReportPage page = slotPage (pair, j);
		    if (page != null)		    
		      page.setOwner (owner);
          }
		}   	   				
	}		

	public synchronized int pageCount ()
	{
		
      int maxPages = 0;

      // Stops at the first missing slot, so only the unbroken run from index 1 counts.
      for(int i = 1;i < slots.size ();i++) 
      {
        ChannelPair pair = (ChannelPair) slots.elementAt(i);
        if (pair == null)
          break;
        maxPages += pair.getPageNumber();
      }	

      return maxPages;		
	}

	/**
	 * Walks groups from index 1, each covering pair.getPageNumber() pages. For sizes 3 and 2, page
	 * 4 gives index 2 and offset 0. When no group matches, offset stays -1 and index is where the
	 * scan stopped.
	 */
	public synchronized void locate(int pageNumber, int[] pageIndex, int[] offsetArray)
	{
    
      // Numbering starts at 1, so the first group covers 1 to 1+size-1.
      int prevPageEnd = 1;                      // how many pages up to the ith group
      int offset = -1;                         // offset into group
      int i;

      for (i = 1;i < slots.size ();i++) 
      {
        ChannelPair pair = (ChannelPair) slots.elementAt (i);

        // stop at the first 'undetermined' group
        if (pair == null || (pair.getPageNumber() == 0))
          break;
        if (prevPageEnd <=  pageNumber && pageNumber < prevPageEnd + pair.getPageNumber())
        {
          offset = pageNumber - prevPageEnd;	
          break;
        }
        prevPageEnd += pair.getPageNumber();
      }
      pageIndex[0] = i;
      offsetArray[0] = offset;      
	}
	
	/**
	 * flags is not read; only ht reaches the pages.
	 */
	public synchronized void applyOptions (int flags, Hashtable ht)
	{	    
		// skip first
		for (int i = 1; i < slots.size (); i++)
		{
		  ChannelPair pair = (ChannelPair) slots.elementAt (i);
		  if (pair == null)
		    continue;		
		  for (int j = 0; j <= 1; j++)
          {
		    ReportPage page = slotPage (pair, j);
		    if (page != null)		    
		      page.applyOptions (ht);
          }
		}   	   				
	}

	public synchronized void clear ()
	{
       // clear the cache
	   for (int col = 1; col < slots.size(); ++col)
	   {
		 ChannelPair pair = (ChannelPair) slots.elementAt(col);
		 if (pair == null)
		   continue;
		 pair.releaseAll ();   
	   }
	   // This also removes the index-0 placeholder, so the next storePage adds it back as a null
	   // at index 0.
	   slots.removeAllElements();  
	   recent.removeAllElements();     // entries refer to slots.
	}
	
	    		
	// release secondary pages that carry history.
	//
    private void releaseUnused ()
    {
       // Runs after a page without history is added, and drops every secondary that still carries
       // history.
       for (int i = 1; i < slots.size(); ++i)
       {
		 ChannelPair pair = (ChannelPair) slots.elementAt(i);
		 if (pair == null) continue;
         ReportPage page = secondaryOf (pair);
 		 if (page == null || !page.hasHistory())
   		   continue;
  	     release (secondaryOf (pair));
	     pair.setSecondary(null);  
	     if (primaryOf (pair) == null)
	     {
	  					// no more entry, remove from recent list:
		   recent.removeElement(pair);
	     }
       }
    }
    
   
    /**
     * Returns early for null, ready or retained pages; nothing else happens in either case.
     */
    private void release (ReportPage page)
    {
  	  if (page == null)
  	    return;
  	  if (page.isReady() || page.isRetained())
  	    return;
    }
	
	private ReportPage primaryOf (ChannelPair pair)
	{
	  return slotPage (pair, 0);		
	}
	private ReportPage secondaryOf (ChannelPair pair)
	{
	  return slotPage (pair, 1);		
	}
	
	// enforce the convention - a primary that belongs in the secondary
	// slot is moved there before the slot is read
	//
	private ReportPage slotPage (ChannelPair pair, int i)
	{
	  ReportPage obj = pair.getSlot (0);
	  if (obj != null)
	  {
	    int level = levelOf (obj);
	    if (level != 0)
	    {
	      // wrong slot. swap positions
	      pair.setSecondary(obj);
	      pair.setPrimary(null);
	      if (obj.isInterrupted())
	        pair.deactivate ();
	    }    
	  }
	  return pair.getSlot (i);	
	}
	
	private int levelOf (ReportPage page)
	{
	  return levelFor (page.isPaused() || page.isInterrupted(), page.hasHistory());
	}
	
	/**
	 * Collapses both flags into level 0 (neither set) or 1 (either set), which matches slot
	 * indexes 0 and 1.
	 */
	private int levelFor (boolean allowPause, boolean allowHistory)
	{
	  return (allowPause || allowHistory) ? 1 : 0;	  
	}	
}
