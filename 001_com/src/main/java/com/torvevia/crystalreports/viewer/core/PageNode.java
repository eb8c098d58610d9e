package com.torvevia.crystalreports.viewer.core;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A single document or subreport that we're viewing.
 *
 * A PageNode caches its pages and forwards page, search and result-tree
 * requests to its ReportChannel.  Child PageNodes are created for subreport
 * instances and for other ReportSources of the same channel.
 */

class PageNode extends Owner   {

  /**
   * Every request this node makes, whether for pages, searches, counts, result trees or exports,
   * is submitted to this channel.
   */
  private ReportChannel source;
  private int pageIndex;		// Absolute starting page of this source.
  private int column;
  private boolean leaf;
  /**
   * Set only on subreport nodes; getDisplayMode, createCopy, findByIds, requestResultIndices and
   * loadResult all defer to it when it is non-null.
   */
  private PageNode parent;	// Top-level node that this subreport node delegates to.
  /**
   * Set only on clones made by wrap; refresh uses it when parent is null.
   */
  private PageNode sibling;	// Node whose children list holds this one.
  private PageIdentifier filter;
  private ReportNode criteria;

  private Vector children = new Vector();
  private ObjectCache pages = new ObjectCache();
  /**
   * Page count seen so far, relative to this node. It only ever grows, except in reset.
   */
  private int highWater;
  /**
   * Once true, highWater is the final page count, and page loads run synchronously.
   */
  private boolean complete;

  // Passed on to every child PageNode created from this one.
  private boolean cacheable = true;
  private TotallerTree result;
  /**
   * Shared counter for PageWatcher ids. It is not synchronized, so concurrent construction can
   * repeat an id.
   */
  static int instanceCount = 1;

  /**
   * Constructor used to create the outermost PageNode.
   */
  public PageNode (Viewer viewer, Context context, ReportChannel source, int pageIndex, boolean leaf)
    {
      super(viewer, context);
      this.source = source;
      this.pageIndex = pageIndex;
      this.leaf = leaf;
    }

  /**
   * Constructor used to create child PageNodes representing subreports.
   */
  public PageNode (Viewer viewer, Context context, ReportChannel source, PageNode parent, PageNode sibling,
  					PageIdentifier filter, ReportNode criteria)
    {
      // Subreport nodes start at relative page 0 and are always constructed as leaves.
      this(viewer, context, source, 0, true);

      this.parent = parent;
      this.sibling = sibling;
      this.filter = filter;
      this.criteria = criteria;
    }

  /**
   * Only the outermost PageNode holds the display mode, so this method reads
   * through to the parent PageNode.
   */
  public int getDisplayMode ()
    {
      if (parent != null)
        return parent.getDisplayMode ();
      else
        return displayMode;
    }

  public int getPageIndex ()
    {
      return pageIndex;
    }

  public void setPageIndex (int index)
    {
      pageIndex = index;
      // The cache ranks pages relative to the new start page, so this must run whenever the start
      // moves.
      pages.setPriority (pageIndex);
    }

  public int getColumn ()
    {
      return column;
    }

  public void setColumn (int pos)
    {
      column = pos;
    }

  public void load ()
    {
    }

  /**
   * What channel is my report pulled from?
   */
  public ReportChannel getChannel ()
    {
      return source;
    }

  public String getTitle ()
    {
      return source.getReportName();
    }

  public String getPath ()
    {
      return source.getReportLabel();
    }

  public String getFileName ()
    {
      return source.getName();
    }

  /**
   * What page is after me?
   */
  public int getType ()
    {
      return pageIndex + 1;
    }

  public int getLastPage ()
    {
      // For example, with pageIndex 10 and highWater 5 this returns 15.
      return pageIndex+getHighWater();
    }

  /**
   * How many pages do I contain?  Until the page count is known, this is the
   * highest page count seen so far.
   */
  public int getHighWater ()
    {
      return highWater;
    }

  private void markComplete (int pages)
    {
      complete = true;
      // markComplete does not lower highWater. A smaller final count leaves the larger value in
      // place unless reset runs first.
      updateHighWater (pages);
    }

  private void updateHighWater (int pages)
    {
      if (pages > highWater)
        {
      	  highWater = pages;
      	  if (renderState != null)
      	    renderState.onPageCountChanged(highWater);
      	}
    }

  public boolean isLastLoaded ()
    {
      // A node reports itself as a leaf only after its page count is known.
      return leaf && isComplete();
    }

  public boolean isComplete ()
    {
      return complete;
    }

  /**
   * Find or create a PageNode for the given subreport criteria.
   *
   * Note: This method is synchronized because we're going to stick the
   * new PageNode in our children vector.
   */
  public synchronized Owner createCopy (ReportNode criteria)
    {
      // Only the top-level PageNode has children.
      if (parent != null)
        return parent.createCopy (criteria);

      PageNode page = null;
      for (Enumeration e = children.elements(); e.hasMoreElements();)
        {
          page = (PageNode) e.nextElement();
      	  // Children whose criteria is null, such as clones, never match here. A null criteria
      	  // argument would throw when getIndices is called.
      	  if (page.criteria != null && page.criteria.compareIndices (criteria.getIndices()) == 0)
            return page;
        }

      // Prefer the node already known to the result tree.
      ReportNode result = findByIds(criteria.getIndices());
      if (result != null)
        criteria = result;
      // There is no suitable page for this criteria.  Create one.
      page = new PageNode (viewer, viewerContext, source, this, null, filter, criteria);
      // The render state, display mode and cacheable flag are copied so that the child's requests behave the
      // same as this node's.
      page.setRenderState(renderState);
      page.setDisplayMode(displayMode);
      page.setCacheable(cacheable);
      children.addElement (page);
      return page;
    }


  /**
   * Find the ReportSource that referenced ours.  The argument is ignored.
   */
  public PageIdentifier getItemAt (int index)
    {
      // The index is ignored because a node has exactly one filter.
      return filter;
    }

  /**
   * Find a child PageNode which has the same ReportSource, or create one.
   */
  public synchronized Owner wrap (PageIdentifier source)
    {
      PageNode page = null;
      for (Enumeration e = children.elements(); e.hasMoreElements();)
        {
          page = (PageNode) e.nextElement();
      	  // Only clones have a filter, so subreport children are skipped unless they inherited
      	  // one.
      	  if (page.filter != null && page.filter.sameKeyAs (source))
	    return page;
	}

      // Create a new PageNode of which the current PageNode is a sibling.
      page = new PageNode (viewer, viewerContext, this.source, null, this, source, null);
      page.setRenderState(renderState);
      page.setDisplayMode(displayMode);
      page.setCacheable(cacheable);
      children.addElement (page);
      return page;
    }

  /**
   * This locks the detaching node, not the list owner, so it does not exclude that owner's
   * synchronized createCopy and wrap.
   */
  public synchronized void refresh ()
    {
      if (parent != null)
        parent.children.removeElement (this);
      else if (sibling != null)
        sibling.children.removeElement (this);
    }

  public String getFirstName ()
    {
      return (this.source.supportsSelect()
	      ? this.source.getSelectionFormula() : null);
    }

  public boolean matchesAt (String text, int start)
    {
      // Setting the text only counts when the channel accepts it. Only then are the cached pages
      // and the channel's own state thrown away.
      if (this.source.supportsSelect() &&
	  this.source.setSelectionFormula (text))
	{
	  release();
	  this.source.resetTicket();
	  return true;
	}
      else
	return false;
    }

  public boolean matchTexts (String[] text)
    {
      // Only the first string is used. An empty array throws ArrayIndexOutOfBoundsException.
      return matchesAt ((text == null ? null : text[0]), 0);
    }

  public void collectInto (int pageCount, Hashtable data)
    {
      pages.applyStates (pageCount, data);
    }

  /**
   * Search the cache for a page matching the criteria, then ask the channel
   * or load further pages until one is found.
   */
  public CachedPage findFirst (PageListener app, ReportNode criteria)
    {
      CachedPage page;

      // transit defaults to the cache size, meaning the first slot past the cache. It is lowered
      // to the first unfinished slot found.
      int transit = pages.size();
      boolean bail = false;

      // The usual cache search procedure.  
      for (int index = 1;  index < pages.size();  index++)
        {
          page = pages.get (index, false, !this.complete);
	  if (page != null && page.isDone())
	    {
	      // bail is passed along, so pages after the first gap are searched differently from those
	      // before it.
	      if (page.getElementBounds (criteria, bail) != null)
	  	{
		  pages.touch (page);
		  return page;
		}
	    }
	  else if (!bail)
	    {
	      transit = index;
	      bail = true;
	    }
	}
      
      if (this.source.supportsOutline())
        {
	  RequestOptions request = new RequestOptions (viewer);
	  // Both the node's own path and the target path are sent, so the channel can resolve the
	  // target inside this subreport.
	  request.initNavigate (this.filter, IntArrayUtil.toIntArray(this.criteria), IntArrayUtil.toIntArray(criteria));
	  TotallerBase job = runJob (request);
	  // A found page of 0 means no match, since page numbers here start at 1.
	  if (job != null && job.getMessageId() != 0)
	    {
	      updateHighWater (job.getMessageId());
	      // The found page is already relative, so it goes to getPageInternal directly with no
	      // pageIndex subtraction.
	      return getPageInternal (app, job.getMessageId(), false, true, true, true);
	    }
	}
      else
	{
	  // Load pages one by one from the first uncached page.
	  int index = transit;
	  // This stops at a failed load or at the last page. Without either, it keeps loading for as
	  // long as pages arrive.
	  for (;;)
	    {
	      page = loadPageInternal (app, index, false, true, true, true);
	      if (page == null)
		break;
	      else if (page.getElementBounds (criteria, false) != null)
		{
		  pages.touch (page);
		  return page;
		}
	      else if (page.isLastPage())
		break;
	      index++;
	    }
	}
      return null;
    }

  public CachedPage find (PageListener app, String text, int page)
    {
      // This converts an absolute page into a cache index. For example, absolute 12 with pageIndex
      // 10 gives index 2.
      CachedPage cache = findPageByTextFrom (app, text, page - this.pageIndex);
      return cache;
    }

  private CachedPage findPageByTextFrom (PageListener app, String text, int index)
    {
      CachedPage page;

      // An index past the known end cannot match anything, so there is no need to ask the channel.
      if (complete && index > highWater)
        return null;

      int transit = Math.max (index, pages.size());

      // The usual cache search procedure.
      for (int i = index;  i < pages.size();  i++)
        {
          page = pages.get (i, false, !this.complete);
	  if (page != null && page.isDone())
	    {
	      if (page.findString (text, 0) != null)
	  	{
		  pages.touch (page);
		  return page;
		}
	      else if (page.isLastPage())
        	return null;
	    }
	  else
	    {
	      transit = i;
	      // The first unfinished slot is where the channel search, or the page-by-page load,
	      // resumes.
	      break;
	    }
	}
      
      // We got nothing.  Do a "Find Text" to advance to the next match.
      if (this.source.supportsSearch())
        {
	  RequestOptions request = new RequestOptions (viewer);
	  request.initTextSearch (this.filter, IntArrayUtil.toIntArray(this.criteria), transit, text);
	  TotallerBase job = runJob (request);
	  if (job != null && job.getMessageId() != 0)
	    {
	      updateHighWater (job.getMessageId());
	      return getPageInternal (app, job.getMessageId(), false, true, true, true);
	    }
	}
      else
	{
	  // Load pages one by one from the first uncached page.
	  index = transit;
	  for (;;)
	    {
	      page = loadPageInternal (app, index, false, true, true, true);
	      if (page == null)
		break;
	      else if (page.findString (text, 0) != null)
		{
		  pages.touch (page);
		  return page;
		}
	      else if (page.isLastPage())
		break;
	      else
		index++;
	    }
	}
      
      return null;
    }

  public CachedPage findWith (PageListener app, String text, int index, int[] offset)
    {
      // offset is an in/out single-element array. On a hit it receives the match offset from the
      // job.
      CachedPage cache = findPageByTextAtIndex (app, text, index - this.pageIndex, offset);
      return cache;
    }

  private CachedPage findPageByTextAtIndex (PageListener app, String text, int index, int[] offset)
    {
      // index equal to highWater still goes through, because the check is strictly greater-than.
      if (complete && index > highWater)
        return null;

      if (this.source.supportsSort())
        {
	  RequestOptions request = new RequestOptions (viewer);
	  request.initRecordSearch (this.filter, IntArrayUtil.toIntArray(criteria), text, index, offset[0]);
	  TotallerBase job = runJob (request);
	  if (job != null && job.getMessageId() != 0)
	    {
	      updateHighWater (job.getMessageId());
	      offset[0] = job.getRecordCount();
	      return getPageInternal (app, job.getMessageId(), false, true, true, true);
	    }
	}
      
      return null;
    }

  public CachedPage formatAt (PageListener app, int page, boolean refresh, boolean async, boolean cache, boolean now)
    {
      CachedPage result = getPageInternal (app, page - this.pageIndex, refresh, async, cache, now);
      return result;
    }
    
  private CachedPage getPageInternal (PageListener app, int page, boolean refresh, boolean async, boolean cache, boolean now)
    {
      CachedPage result = loadPageInternal (app, page, refresh, async, cache, now);
      // A page is marked recently used only for cached or immediate loads, so fire-and-forget
      // loads do not reorder the cache.
      if (cache || now)
        pages.touch (result);
      return result;
    }

  private CachedPage loadPageInternal (PageListener app, int page, boolean refresh, boolean async, boolean cache, boolean now)
    {
      // Once the count is known, loads are made synchronous.
      if (this.complete)
        async = false;
      CachedPage result = null;
      result = pages.get (page, refresh, async);
      if (result == null)
	result = new CachedPage (viewer, viewerContext, this, this.source, this.pageIndex, this.leaf);
      if (!result.isDone() && (now || !result.isComplete()))
        {
          // In the asynchronous path a PageWatcher delivers the page later, and the placeholder is
          // stored now so a repeat request finds it.
          if (!now && !cache)
	    {
	      PageWatcher render = new PageWatcher (app, result, page);
	      watchPage (render, result, page, refresh, async);
	      pages.store (result, page, refresh, async);
	    }
	  else
	    {
	      watchPage (this, result, page, refresh, async);
	      waitForPage (app, result, now);
	      if (result.isStarted())
		{
		  // If we get a miss, retry in "synchronous" mode.
		  if (now && !refresh && result.hasIncompleteContent() && this.source.isPreloaded())
		    return loadPageInternal (app, page, true, async, true, true);
		}
	      else
		{
		  // A page that failed to load is not returned.
		  result = null;
		}
	    }
	}
      return result;
    }

  public int countTo (PageListener app)
    {
      // The result is absolute. For example, pageIndex 10 with 5 pages gives 11 through 15, and
      // this returns 15.
      int result = (this.pageIndex + countPagesInternal (app));
      return result;
    }

  private int countPagesInternal (PageListener app)
    {
      CachedPage page;
      if (this.complete)
        return this.highWater;

      // Ask the channel for the page count if it can tell us.
      if (!complete && this.source.supportsPaging())
        {
	  RequestOptions request = new RequestOptions(viewer);
	  request.initGetLastPageN (this.filter, IntArrayUtil.toIntArray(criteria));
	  TotallerBase job = runJob (request);
	  // A found page of 0 means the count is unknown. highWater is returned as a lower bound and
	  // the node is not marked complete.
	  if (job != null && job.getMessageId() != 0)
	    {
	      markComplete (job.getMessageId());
	      return highWater;
	    }
	  else
	    return highWater;
	}
      else
	{
	  // This starts at the last cached slot, never below 1, so pages already held are not loaded
	  // again.
	  int index = Math.max (1, pages.size() - 1);
	  for (;;)
	    {
	      page = loadPageInternal (app, index, true, true, true, false);
	      if (page == null)
		break;
	      else if (page.isLastPage())
	    	{
		  pages.touch (page);
		  break;
	    	}
	      else if (this.complete)
        	index = this.highWater;
	      else
	        index++;
	    }
	}

      return highWater;
    }

  public CachedPage advance (PageListener app, int page, int[] pos, int[] line)
    {
      // Positions are offset by pageIndex. The page is shifted back on return.
      CachedPage cache =  findPageAtInternal (app, page - this.pageIndex, pos, line);
      pos [0] += pageIndex;
      return cache;
    }

  private CachedPage findPageAtInternal (PageListener app, int page, int[] pos, int[] line)
    {
      CachedPage result = null;

    while (true)
      {
	// Look up the page/line for the given position.
	pages.locate (page, pos, line);
	// Make sure it's possible to get that page before returning.
	if (!this.complete || pos[0] <= this.highWater)
	  {
	    result = getPageInternal (app, pos[0], false, false, true, true);
	    if (result == null)
	      return null;
	    else if (line[0] == -1)
	      continue;
	    else
	      return result;
	  }
	else
	  return null;
      }
    }

  public CachedPage moveTo (PageListener app, int page)
    {
      CachedPage result = openPageInternal (app, page - this.pageIndex, false);
      return result;
    }

  private CachedPage openPageInternal (PageListener app, int index, boolean refresh)
    {
      // The channel's state is dropped first so the open request starts fresh.
      this.source.resetTicket();
      CachedPage page = new CachedPage (viewer, viewerContext, this, this.source, this.pageIndex, this.leaf);
      page.addObserver(this);
      page.setShowErrors(leaf);
      RequestOptions request = new RequestOptions (viewer);
      request.initRefresh (index, refresh, true, true, true);
      this.source.setRequestOptions (request, page);
      waitForPage (null, page, false);
      if (page.isStarted())
        {
	  // completePage resets the cache before recording this page, so opening a page discards
	  // everything cached before it.
	  completePage (page);
	  pages.touch (page);
	  // the listener hears of the page only now: its reaction reads the cache, which held the pages from before
	  if (app != null)
	    page.addObserver(app);
	  return page;
	}
      else
        {
	  // If the open fails, the page is fetched through the normal path with refresh set.
	  return getPageInternal (app, index, true, true, true, false);
	}
    }

  public CachedPage moveToPage (PageListener app, int page)
    {
      return openPageInternal (app, page - this.pageIndex, true);
    }

  /**
   * Discard the page cache and the result tree, and reset the page counts.
   */
  public void release ()
    {
      pages.clear();
      highWater = 0;
      complete = false;
      // Force recomputation of interesting stuff.
      result = null;
      if (renderState != null)
        renderState.onPageCountChanged(highWater);
    }

  /**
   * Update ourselves with interesting things we learned from the page we
   * just rendered.
   */
  public void completePage (CachedPage page)
    {
      // A reset is needed so that markComplete can lower highWater to the page's count.
      release();
      if (page.isKnownLastPage())
        markComplete (page.getLastPageNumber());
      else
        updateHighWater (page.getFirstPageNumber());
    }

  public void stop ()
    {
      release();
    }

  /**
   * Run a request synchronously and return the finished job, or null if it
   * failed.
   */
  private TotallerBase runJob (RequestOptions request)
    {
      TotallerBase job = new TotallerBase (viewer, viewerContext, source);
      job.addObserver(this);
      job.setShowErrors(leaf);
      source.setRequestOptions (request, job);

	// This waits until handleConsumer calls notifyAll. Interrupts are ignored, and the loop keeps
	// waiting until the job ends.
	while (true)
	  {
	    synchronized (this)
	      {
		if (job.isDone() || job.isCancelled())
		  break;

		try
		  {
		    wait();
		  }
		catch (InterruptedException e) { }
	      }
	  }
      job.removeObserver(this);

      if (job.isStarted() && job.getMessageCode() == 0)
        return job;
      else
	{
	  // These error codes require resetting or restarting the viewer.
	  if (job.getMessageCode() == 55)
	    viewer.reset();
	  else if (job.getMessageCode() == 54)
	    viewer.restart();
	  return null;
	}
    }

  /**
   * Ask the channel to render a page, unless a request for it has already
   * been issued.
   */
  private synchronized void watchPage (PageListener app, CachedPage result, 
  					int index, boolean refresh, boolean async)
    {
      result.addObserver(app);
      // If a request for this page has already been issued, don't kick off
      // another one.
      if (result.getData() != null)
        return;

      RequestOptions request = new RequestOptions(viewer);
      request.initGetPage (this.filter, IntArrayUtil.toIntArray(this.criteria), 
      			index, refresh, async, pages.isSlotFree (index));
      source.setRequestOptions (request, result);
    }

  /**
   * Wait until the page request finishes, then record the page.
   */
  private void waitForPage (PageListener app, CachedPage result, boolean now)
    {
	while (true)
	  {
	    synchronized (this)
	      {
		if (result.isDone())
		  break;
		// a page has data once its content record is read (a wake by another job can come before)
		else if (!now && result.isComplete())
		  {
		    if (app != null)
        	      result.addObserver(app);
		    break;
		  }
		else if (result.isCancelled())
		  break;

		try
		  {
        	    wait();
		  }
		catch (InterruptedException ie) { }
	      }
	  }
      result.removeObserver(this);

      if (result.isStarted())
        finishPage (result);
      if (result.getMessageCode() == 55)
	viewer.reset();
      else if (result.getMessageCode() == 54)
	viewer.restart();
    }

  /**
   * When I get a page, I have to add it to the cache, then notify the
   * listener.
   */
  synchronized void deliverPage (PageListener app, CachedPage result,
  						int page)
    {
      if (result.isStarted())
        {
	  finishPage (result);
	  if (app != null)
	    {
	      result.addObserver(app);
	      app.handleConsumer (result);
	    }
	}
      else
	pages.remove (result, page);

      if (result.getMessageCode() == 55)
	viewer.reset();
      else if (result.getMessageCode() == 54)
	viewer.restart();
    }

  private synchronized void finishPage (CachedPage result)
    {
      // highWater must be updated after the page is added, because the tracker refresh inside it
      // reads the cache.
      pages.put (result);
      // Remember where the end of the document is.
      if (result.isKnownLastPage())
	markComplete (result.getLastPageNumber());
      else
        updateHighWater (result.getFirstPageNumber());
    }
	
  /**
   * Return a single-element array of TotallerTree objects, or null.
   */
  public TotallerTree[] collectFor (PageListener app)
    {
      TotallerTree main = getResult (app);

      // Single-element array.
      TotallerTree[] results = (main != null ? new TotallerTree[] { main } : null);
      return results;
    }

  public TotallerTree getResult (PageListener app)
    {
      TotallerTree result = loadResult (app, criteria);
      return result;
    }

  private TotallerTree loadResult (PageListener app, ReportNode criteria)
    {
      if (this.result == null)
        {
          // Subreport nodes take the result tree from the top-level node.
	  if (this.parent != null)
	    {
	      // The parent's shared tree is narrowed to this node's criteria, and retain is called on
	      // whichever tree is kept.
	      result = this.parent.loadResult (app, criteria);
	      // After the first call this.result stays set, so later calls skip the parent lookup.
	      if (result != null)
	        {
	          if (result.isStarted())
	            result = result.child (criteria);
	          result.resetLevel();
		}
	      return result;
    	    }

          this.result = new TotallerTree (viewer, viewerContext, this, this.source);

	  // Run the refresh job synchronously.
	  runResultJob (app, IntArrayUtil.toIntArray(criteria));
	}
      else if (criteria != null)
        {
	  int[] indices = criteria.getIndices();
	  // trimIndices loads the enclosing levels before this node's own refresh.
	  trimIndices (indices);

	  if (criteria.hasMissingChild())
	    {
	      if (!this.result.isDone())
	        waitForResult();

	      this.result.setDone (false);
	      this.result.resetLevel();
	      this.result.startThread();
	      // The stale refresh passes no listener, so it runs to completion before returning.
	      runResultJob (null, IntArrayUtil.toIntArray(criteria));
	    }
	}

      if (this.result == null)
        ;
      else if (result.isStarted())
        ;	// We're all done.
      else
        {
	  if (result.getMessageCode() == 55)
	    viewer.reset();
	  else if (result.getMessageCode() == 54)
	    viewer.restart();
	  // Errors 55 and 54 reset or restart the viewer. Any invalid tree is reported as null, but it
	  // is still kept in this.result.
	  return null;
	}

      return result;
    }

  /**
   * Run a TotallerTree refresh.  If a listener is given, return as soon as
   * the tree has data and let the listener see the rest.
   */
  private void runResultJob (PageListener app, int[] indices)
    {
      result.addObserver(this);
      result.setShowErrors(leaf);
      RequestOptions request = new RequestOptions (viewer);
      request.initGetTotaller (filter, indices);
      source.setRequestOptions (request, result);

        while (true)
	  {
	    synchronized (this)
	      {
		if (result.isDone())
		  break;
		else if (result.isCancelled())
		  break;
	        else if (result.isStarted() && app != null)
		  {
		    // This returns early once the tree has data. The listener sees the rest as it arrives.
		    result.addObserver(app);
		    break;
		  }

	        try
		  {
        	    wait();
		    // The result tree may have been discarded while we waited.
		    if (result == null)
		      return;
		  }
		catch (InterruptedException ie) { }
	      }
	  }
      result.removeObserver(this);
    }

  private void waitForResult ()
    {
      result.addObserver(this);

        while (true)
	  {
	    synchronized (this)
	      {
		if (result.isDone())
		  break;
		else if (result.isCancelled())
		  break;

	        try
		  {
        	    wait();
		    // The result tree may have been discarded while we waited.
		    if (result == null)
		      return;
		  }
		catch (InterruptedException ie) { }
	      }
	  }
      result.removeObserver(this);
    }

  /**
   * Refresh the TotallerTree for the given node if needed.
   */
  public void attach (PageListener app, ReportNode criteria)
    {
      requestResultIndices (app, IntArrayUtil.toIntArray(criteria));
    }

  private void requestResultIndices (PageListener app, int[] indices)
    {
      if (this.parent != null)
        {
	  parent.requestResultIndices (app, indices);
	  return;
	}
      trimIndices (indices);

      // No tree has been loaded yet, so load one for these indices.
      if (this.result == null)
        {
	  this.result = new TotallerTree (viewer, viewerContext, this, this.source);
	  runResultJob (app, indices);
	  return;
	}
      ReportNode criteria = result.findNode (indices);
      if ((criteria == null) || criteria.hasMissingChild())
        {
	  if (!this.result.isDone())
	    waitForResult();

	  this.result.setDone (false);
	  this.result.resetLevel();
	  this.result.startThread();
	  runResultJob (app, indices);
	}
    }

  /**
   * Make sure the enclosing node, one level up, is loaded first.
   */
  private void trimIndices (int[] indices)
    {
      if (indices != null && indices.length > 1)
        {
	  int[] copy = new int[indices.length - 1];
	  for (int i = 0; i < indices.length - 1; i++)
	    copy[i] = indices[i];
	  // This recurses up one level at a time. For indices {2,5,1}, {2,5} is requested first, which
	  // requests {2}, which requests nothing further.
	  this.requestResultIndices (this, copy);
	}
    }

  /**
   * Look up a node in the TotallerTree by its indices.
   */
  public ReportNode findByIds (int[] indices)
    {
      if (parent != null)
        return parent.findByIds (indices);
      else if (result == null)
        return null;
      else
        return result.findNode (indices);
    }

  public ReportNode drillDownChartAt (int pageNum, int x, int y)
    {
      RequestOptions request = new RequestOptions(viewer);
      // This uses the criteria parameter through the field, the same as drillDownMapAt, but
      // pageNum is made relative by subtracting pageIndex.
      request.initChartDrilldown (this.filter, IntArrayUtil.toIntArray(criteria), pageNum - this.pageIndex, x, y);
      return extractCriteria (request);
    }

  public ReportNode drillDownMapAt (int pageNum, int x, int y)
    {
      RequestOptions request = new RequestOptions(viewer);
      request.initMapDrilldown (this.filter, IntArrayUtil.toIntArray(this.criteria), pageNum - this.pageIndex, x, y);
      return extractCriteria (request);
    }

  private ReportNode extractCriteria (RequestOptions request)
    {
      TotallerBase job = runJob (request);
      if (job == null)
        return null;
      // An empty path means the channel found no range, so no node is made.
      if (job.getIntValues() == null || job.getIntValues().length == 0)
        return null;

      ReportNode node = new ReportNode (job.getStringValue(), job.getIntValues(), this);
      return node;
    }

  public ReportNode getRoot ()
    {
      return criteria;
    }

  public boolean isCharAt (int page)
    {
      return (this.source.canExport() &&
	      (this.filter == null || this.source.supportsFilter()) &&
	      (this.criteria == null || this.source.supportsGroups()));
    }

  /**
   * Export the report to a file and wait for the export to finish.
   */
  public void exportTo (int pageNum, int format, int start, int end, File output)
    {
      Errors judge = viewer.getCoreStrings();
      RequestOptions request = new RequestOptions (viewer);
      request.initExport (this.filter, IntArrayUtil.toIntArray(criteria), format, start, end);
      ExportFileJob job = new ExportFileJob (viewer, viewerContext, this.source, output);
      job.addObserver(this);
      job.setShowErrors(leaf);
      source.setRequestOptions (request, job);

      ExportFileJob done = waitForExport (job);
      // Success is announced only when no error occurred and the export was not aborted. Failures
      // raise no message here (a failed stream has shown its own: the job's error text).
      if (done != null && done.getMessageCode() == 0 && !done.hasError() && !done.isCancelled())
        viewer.showNormalMessage (judge.exportCompletedText);
    }

  /**
   * Wait for the export job to finish.  Returns the job if it succeeded.
   */
  private ExportFileJob waitForExport (ExportFileJob job)
    {
	while (true)
	  {
	    synchronized (this)
	      {
		if (job.isDone() || job.isCancelled())
		  break;

		try
		  {
		    wait();
		  }
		catch (InterruptedException e) { }
	      }
	  }
      job.removeObserver(this);

      // Unlike runJob, an aborted export with error 0 is still returned. The caller checks
      // isAborted itself.
      if (job.getMessageCode() == 0)
        return job;
      else
	{
	  if (job.getMessageCode() == 55)
	    viewer.reset();
	  else if (job.getMessageCode() == 54)
	    viewer.restart();
	  return null;
	}
    }

/**
 * Ask the channel for the URL of an export and open it in a new browser
 * window.
 */
  public void drawAt (int start, int format, int pages, int pageNum)
    {
      if (viewer.getDocumentURL() != null)
        {
	  RequestOptions options = new RequestOptions(viewer);
	  options.initExport (this.filter, IntArrayUtil.toIntArray(criteria), format, pages, pageNum);
	  // The channel builds the URL from the export options, and the export itself is not run here.
	  String url = source.getFormatLabel (options);
	  if (url != null)
	    try
	      {
  		viewer.showDocument (new URL (url), "_blank");
	      }
	    catch (MalformedURLException e)
	      {
	        e.printStackTrace();
	      }
	}
    }

  /**
   * Should the PageWindow keep this page around?
   */
  public boolean isReady (int pageNum)
    {
      return cacheable;
    }

  public void setCacheable (boolean value)
    {
      cacheable = value;
    }

  public String getObserverName ()
    {
      StringBuffer buf = new StringBuffer ("UniDocument #");
      buf.append (instanceId);
      return buf.toString();
    }

  /**
   * Something this node waits on has changed.  Wake up the waiting threads.
   */
  public synchronized void handleConsumer (Listener listen)
    {
      // This wakes every waiter on this node. Each one re-checks its own job's state.
      notifyAll();
    }

  private class PageWatcher implements PageListener
    {
      private PageListener listener;
      private CachedPage page;
      private int pageIndex;
      private int watcherId = instanceCount++;

      public PageWatcher (PageListener listener, CachedPage cache, int index)
        {
	  this.listener = listener;
	  this.page = cache;
	  this.pageIndex = index;
        }

      // Return a string that identifies this particular instance
      // of class PageWatcher.
      public String getObserverName ()
        {
	  StringBuffer buf = new StringBuffer ("PageWatcher #");
	  buf.append (watcherId);
          return buf.toString();
	}

      // The watched page has arrived; hand it back to the PageNode.
      public void handleConsumer (Listener listen)
        {
	  // The watcher unregisters first so that it delivers the page only once.
	  page.removeObserver(this);
	  deliverPage (listener, page, pageIndex);
	}
    }
}
