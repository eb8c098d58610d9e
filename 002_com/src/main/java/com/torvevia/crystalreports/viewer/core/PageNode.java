/*
 * Represents one segment of a report (a root document, a drill-down selection child or a filtered
 * child) and fetches its pages, text and key search hits, page count and section results from a
 * ReportSource. Each request is sent as a PageCommand bound to a Page, RecordContext, PageResult
 * or ExportFile that has this node added as a listener, and the calling thread waits on this
 * node's monitor until notifyEvent wakes it and its condition holds. Pages with data go into a
 * PageCache, and each one either raises highWater or, when it carries a total count, marks the
 * node finished. Children are kept in one list and reused when their key or filter matches;
 * selection children defer page index, key lookup and section results to their parent. Several
 * public methods subtract pageNumber (or endPage) from the caller's page before use, so the
 * private helpers work on segment-relative numbers.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class PageNode extends ReportDocument {

    /** 
      * The node which created this node as a selection, or null 
      */
    private PageNode parent;

    /** 
      * The node which created this node for a page filter, or null 
      */
    private PageNode previous;

    /**
      * The page filter of this node
      **/
    private PageFilter filter;

    /**
      * The page key which selects this segment 
      **/
    private PageKey criteria;

    /** 
      * The offset from absolute page number where this segment's pages begin.
      */
    private int pageNumber;
	
    /**
      * The page number where the last page of this document lies.
      **/
	private int endPage;

    /**
      * Indicates if this document has been set to finished.  
      */
    private boolean finished;

    /** 
      * The largest page number known so far. 
      */
    private int highWater;

    private ReportSource session;
    private PageCache pageCache;
    /**
     * Children made by applySelection and setPage; searched linearly for reuse and pruned when a
     * child calls refresh.
     */
    private Vector children;
    /**
     * Section tree for this node, built lazily by fetchResult; a selection child holds the
     * parent's result narrowed to its key. clearCache drops it so the next request rebuilds it,
     * and the wait loops return early if it becomes null.
     */
    private PageResult pageResult;

    /** 
      * A counter used to number the page watchers 
      */
    static int instanceCount = 1;

    /** 
      * Indicates if this document is paged or not 
      */
    private boolean pagingEnabled; 

    /** Indicates if controls representing this document can be operated */
    private boolean enabled = true;

    /**
     * Builds a node with an empty cache and no children; unlike setPageNumber, the offset is
     * stored but not passed to the cache.
     */
    public PageNode(ViewerContext viewerContext, ReportOptions reportOptions, ReportSource session, int pageOffset,
        boolean paged) {

        super(viewerContext, reportOptions);

        pageCache = new PageCache();
        children = new Vector();

        this.session = session;
        this.pageNumber = pageOffset;
        this.pagingEnabled = paged;

    }

    /**
     *  Creates a node for a segment of the report.
     *
     *  @param parentNode
     *    The node which created this node as a selection, or null.
     *
     *  @param previuousNode
     *    The node which created this node for a page filter, or null.
     *
     *  @param session
     *    The source used for this node's requests.
     *
     *  @param pageFilter
     *    The page filter of this node.
     *
     *  @param drillInCriteria
     *    The page key which selects this segment.
     **/

    public PageNode(ViewerContext viewerContext, ReportOptions reportOptions,
            ReportSource session, PageNode parentNode, PageNode previuousNode,
            PageFilter pageFilter, PageKey drillInCriteria) {

        // Segment nodes always start at offset 0 with paging on.
        this(viewerContext, reportOptions, session, 0, true);

        this.parent = parentNode;
        this.previous = previuousNode;
        this.filter = pageFilter;
        this.criteria = drillInCriteria;
    }

    public int getPageIndex() {
        // Selection children report the root's index by walking up the parent chain.
        if (parent != null) {
            return parent.getPageIndex();
        }
        return pageIndex;
    }

    /**
      * Returns the page offset of this segment.
      **/

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int number) {
        // The cache receives the same offset so its page numbering stays in step with this node.
        pageNumber = number;
        pageCache.setOffset(pageNumber);
    }

    /**
     * Sets the page number where the last page of this document lies
     */
	public void setEndPage(int number) {
		endPage = number;
	}
	
    /** 
      * Returns the number of the last page of this segment.
      */

	public int getEndPage() {
		return endPage;
	}

    public void dispose() {
    }

    public ReportSource getSource() {
        return session;
    }

    public String getTitle() {
        return session.getDisplayName();
    }

    public String getReportTitle() {
        return session.getExtraQuery();
    }

    public String getDescription() {
        return session.getUrl();
    }

    public int getPageCount() {
        // Derived from the offset alone: an offset of 4 gives 5.
        return pageNumber + 1;
    }

    public int getState() {
        // Offset plus the high-water mark, e.g. offset 10 with 3 known pages gives 13.
        return pageNumber + getHighWater();
    }

    /**
      * Returns the largest page number encountered for the session's document.
      **/

    public int getHighWater() {
        return highWater;
    }

    /**
      * Marks this document as finished with the given high water mark.
      **/

    private void markFinished(int highWaterMark) {
        // Once finished, loadPage stops asking for layout and searches give up past highWater.
        finished = true;
        updateHighWater(highWaterMark);
    }

    private void updateHighWater(int highWaterMark) {
        // The mark only grows; 5 followed by 3 leaves 5, and the view is told only when it grows.
        // clearCache is what sets it back to zero.
        if (highWaterMark > highWater) {
            highWater = highWaterMark;
            if (viewListener != null) {
                viewListener.update();
            }
        }
    }

    /**
     * Indicates if this document is paged and has been finished
     */
    public boolean isLoaded() {
        return pagingEnabled && isFinished();
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     *  Given a page key, return the child page node for it.
     *  If a child with that key has already been created, it is
     *  returned as-is; otherwise a new child node is created.
     **/

    public synchronized ReportDocument applySelection(PageKey pageKey) {

        // Selections are always made and kept on the root node, so a child forwards the request.
        if (parent != null) {
            return parent.applySelection(pageKey);
        }

        PageNode child;
        for (Enumeration e = children.elements(); e.hasMoreElements();) {
            child = (PageNode) e.nextElement();
            // A child is reused when its criteria path compares equal to the requested path.
            if (child.criteria != null
                    && child.criteria.comparePath(pageKey.getPath()) == 0) {
                return child;
            }
        }

        // When the root's section result holds a key for this path, that key replaces the caller's
        // so the child carries the result's own key.
        PageKey probe = getPageRange(pageKey.getPath());

        if (probe != null) {
            pageKey = probe;
        }

        // The child records this node as parent, shares its filter and copies auto-refresh, zoom
        // and enabled state.
        child = new PageNode(context, options, session, this, null, filter,
                pageKey);

        child.setAutoRefresh(autoRefresh);
        child.setZoomPercent(zoomPercent);
        // setBusy only assigns the enabled flag, so this copies this node's enabled state.
        child.setBusy(enabled);

        children.addElement(child);

        return child;
    }

    /**
      *  Returns the filter used to create this page node.
      */

    public PageFilter getPageAt(int page) {
        // Every page of the node has the same filter, so the page argument does not matter.
        return filter;
    }

    public synchronized ReportDocument setPage(PageFilter pageFilter) {

        PageNode child;
        for (Enumeration e = children.elements(); e.hasMoreElements();) {

            child = (PageNode) e.nextElement();

            // Reuse is decided by the filter's own matches test; a new child records this node as
            // previous and has no criteria.
            if (child.filter != null && child.filter.matches(pageFilter)) {
                return child;
            }
        }
        child = new PageNode(context, options, session, null, this, pageFilter,
                null);

        child.setAutoRefresh(autoRefresh);
        child.setZoomPercent(zoomPercent);
        child.setBusy(enabled);

        children.addElement(child);

        return child;
    }

    public synchronized void refresh() {
        // Detaching from the creating node means the next applySelection or setPage for the same
        // key or filter builds a fresh node; a root node is left as it is.
        if (parent != null) {
            parent.children.removeElement(this);
        } else {
            if (previous != null) {
                previous.children.removeElement(this);
            }
        }
    }

    /**
      * Returns the MIME type of the session, or null if the session is not interactive.
      **/

    public String getMimeType() {
        return session.isInteractive() ? session.getMimeType() : null;
    }

    /**
      *  Passes the value to the session. If the session accepts it,
      *  the cached pages of this node are cleared.
      *
      *  @param selection
      *    The updated value.
      *
      *  @return
      *    True if the session accepted the value, false otherwise.
      **/

    public boolean acceptsValue(String selection, int type) {

        // Only interactive sessions are asked. On acceptance clearCache drops pages, counts and
        // sections before the session's formatWord is called.
        if (session.isInteractive()) {
            if (session.submitValue(selection)) {
                clearCache();
                session.formatWord();
                return true;
            }
        }
        return false;
    }

    public boolean acceptsValues(String[] values) {
        // Only values[0] is passed on; a null array passes null.
        return acceptsValue(values == null ? null : values[0], 0);
    }

    public void applyOptions(int type, Hashtable options) {
        // The cache keeps these options by type.
        pageCache.setOptions(type, options);
    }

    /**
     *  @param key
     *    the page key indicating which page to return
     **/

    public Page getPageData(PageListener caller, PageKey key) {

        // Starts at the cache count and is lowered to the first slot that is missing or
        // incomplete, which is where a sequential search must resume.
        int availableCount =
            pageCache.getCount();

        boolean blank = false;

        // Slot 0 is skipped. The scan continues past gaps so any complete cached page can still
        // match; after the first gap, blank is true and is passed to findKey for later pages.
        for (int i = 1; i < pageCache.getCount();
            i++) {

            Page page =
                pageCache.getPage(i, false, !finished);
            if (page != null && page.isComplete()) {
                if (page.findKey(key, blank) != null) {

                    pageCache.markUsed(page);
                    return page;
                }
            } else if (!blank) {

                availableCount = i;
                blank = true;
            }
        }

        // Server-side search: the command carries the filter, this node's criteria path and the
        // wanted key path. A missing result or page 0 means not found.
        if (session.canFindKey()) {
            PageCommand pageCommand = new PageCommand();

            pageCommand.setFindKey(filter, PageKeys2.toPath(criteria), PageKeys2.toPath(key));

            RecordContext result = runCommand(pageCommand);
            if (result == null || result.getResultPage() == 0) {
                return null;
            }

            // The found page proves the document has at least that many pages.
            updateHighWater(result.getResultPage());

            return fetchPage(
                caller,
                result.getResultPage(),
                false,
                true,
                true,
                true);
        } else {

            // Client-side search: loads page after page from the first gap (e.g. slots 1 to 3
            // complete and 4 missing starts at 4) until the key is found, a load fails or the
            // end-of-report page is reached.
            int reference = availableCount;

            while (true) {
                Page page = loadPage(caller, reference, false, true, true, true);

                if (page == null) {
                    return null;
                }

                if (page.findKey(key, false) != null) {
                    pageCache.markUsed(page);
                    return page;
                } else if (page.isEndOfReport()) {
                    return null;
                }
                ++reference;
            }
        }
    }

    public Page getFormattedPage(PageListener listener, String searchText, 
		int startPage) {
        // Converts the absolute start page to a relative one, e.g. start 12 with offset 10
        // searches from relative page 2.
        return findTextFrom(listener, searchText, startPage-pageNumber);
    }

    private Page findTextFrom(PageListener listener, String searchText, 
			int startPage) {

        // Once the total is known, a start beyond the last page cannot match.
        if (finished) {
            if (startPage > highWater) {
                return null;
            }
        }

        int availableCount = pageCache.getCount();

        int page = startPage;

        // Unlike the key search, this scan stops at the first gap and also ends at the
        // end-of-report page.
        while (page < pageCache.getCount()) {

            Page pageData = pageCache.getPage(page, false, !finished);
            if (pageData == null
                    || !pageData.isComplete()) {
                availableCount = page;
                break;
            }
            if (pageData.findText(searchText, 0) != null) {
                pageCache.markUsed(pageData);
                return pageData;
            }
            if (pageData.isEndOfReport()) {
                return null;
            }
            ++page;
        }

        // Server-side search starts at the first page that is not cached complete; a missing
        // result or page 0 means no hit.
        if (session.canFindText()) {
            PageCommand pageCommand = new PageCommand();

            pageCommand.setFindText(filter, PageKeys2.toPath(criteria), availableCount, searchText);

            RecordContext result = runCommand(pageCommand);
            if (result == null || result.getResultPage() == 0) {
                return null;
            }

            updateHighWater(result.getResultPage());

            return fetchPage(listener, result.getResultPage(),
                    false, true, true, true);

        } else {

            // Client-side search blocks on each page in turn until a hit, a failed load or the end
            // of the report.
            int reference = availableCount;

            while (true) {

                Page pageData = loadPage(listener, reference, 
					false, true, true, true);

                if (pageData == null) {
                    return null;
                }

                if (pageData.findText(searchText, 0) != null) {
                    pageCache.markUsed(pageData);
                    return pageData;
                } else if (pageData.isEndOfReport()) {
                    return null;
                }
                ++reference;
            }
        }
    }

    public Page getFormattedPageWithSizes(PageListener listener, 
			String searchText, int startPage, int sizes[]) {
        return findTextAtOffset(listener, searchText, startPage-pageNumber, sizes);
    }

    private Page findTextAtOffset(PageListener listener, String searchText, 
			int startPage, int sizes[]) {

        // sizes is an in/out holder with at least one element: sizes[0] is sent as the starting
        // offset and overwritten with the hit's offset. Without server support null is returned,
        // with no client-side search.
        if (finished) {
            if (startPage > highWater) {
                return null;
            }
        }

        if (session.canFindTextAt()) {
            PageCommand pageCommand = new PageCommand();

            pageCommand.setFindTextAt(filter, PageKeys2.toPath(criteria), searchText, startPage, sizes[0]);

            RecordContext result = runCommand(pageCommand);
            if (result == null || result.getResultPage() == 0) {
                return null;
            }

            updateHighWater(result.getResultPage());

            sizes[0] = result.getResultOffset();

            return fetchPage(listener, result.getResultPage(), false, 
                    true, true, true);

        } else {
            return null;
        }
    }

    /**
     *  @param page
     *    The absolute page number; it is made relative to this segment's offset.
     **/

    public Page getPageWithOptions(PageListener listener, int page, 
			boolean refresh, boolean needLayout, boolean updatePresort, 
			boolean servePage)
    {
        // page is absolute; subtracting the offset makes it relative to this segment.
        return fetchPage(listener, page-pageNumber, refresh, needLayout, updatePresort, servePage);
    }

    private Page fetchPage(PageListener listener, int page, boolean refresh, 
			boolean needLayout, boolean updatePresort, boolean servePage) {

        Page pageData = loadPage(listener, page, refresh, needLayout, updatePresort, servePage);

        // A page that was served or presorted counts as used in the cache.
        if (servePage || updatePresort) {
            pageCache.markUsed(pageData);
        }

        return pageData;
    }

    private Page loadPage(PageListener listener, int page, boolean refresh, 
			boolean needLayout, boolean updatePresort, boolean servePage)
    {
        // A finished document needs no layout, so the flag is cleared for both the cache lookup
        // and any request.
        if (finished) {
            needLayout = false;
        }
        Page pageData = pageCache.getPage(page, refresh, needLayout);

        if (pageData == null) {
            // A cache miss gets a new empty Page, which the request below fills.
            pageData =
                new Page(context, options, this, session, pageNumber, pagingEnabled);
        }

        // A complete page, or when not serving any page with data, is returned as is without a
        // request.
        if (pageData.isComplete() || (!servePage && pageData.hasData())) {
        }
        else if (servePage || updatePresort) {
            // Blocking path for serving or presorting: the request is sent and this thread waits;
            // a page that ends without data is returned as null.
            requestPage(this, pageData, page, refresh, needLayout);
            waitForPage(listener, pageData, servePage); 

            if (pageData.hasData()) {
                // A partial page from a streaming session is loaded again without refresh,
                // repeating until it is no longer partial.
                if (servePage && !refresh && pageData.isPartial() && session.isStreaming()) {
                    return loadPage(listener, page, false, needLayout, true, true);
                }
            }
            else {
                pageData = null;
            }
        }
        else {
            // Non-blocking path: a PageWatcher delivers the page to the listener when it arrives,
            // and the cache records it as pending.
            requestPage(new PageWatcher(listener, pageData, page), pageData, page, refresh, needLayout);
            pageCache.addPending(pageData, page, refresh, needLayout);
        }

        return pageData;
    }

    public int getPageNumberFor(PageListener listener) {
        // The absolute last page number: offset plus the segment's page count.
        return pageNumber + computePageCount(listener);
    }

    private int computePageCount(PageListener listener) {

        // Once finished, highWater is the exact count and no request is needed.
        if (finished) {
            return highWater;
        }

        // A server count that succeeds marks the node finished; a failed count leaves the current
        // highWater as the best answer.
        if(!finished && session.canCountPages()) {
    		PageCommand pageCommand = new PageCommand();

    		pageCommand.setCountPages(filter, PageKeys2.toPath(criteria));

            RecordContext result = runCommand(pageCommand);
            if (result == null || result.getResultPage() == 0) {
                return highWater;
            }

            markFinished(result.getResultPage());

            return highWater;

        }
        else {

            // Walks forward from the last cached slot (at least 1), reloading each page with
            // refresh and without serving. Each page that arrives raises highWater through
            // registerPage, so the mark grows as the walk proceeds.
            int reference = Math.max(1, pageCache.getCount()-1);

            while (true) {
                Page pageData = loadPage(listener, reference, true, true, true, false);

                if (pageData == null) {
                    return highWater;
                }

                if (pageData.isEndOfReport()) {
                    pageCache.markUsed(pageData);
                    return highWater;
                }

                // If a page supplied the total, the walk jumps straight to the last page, e.g.
                // from 7 to a known 40, whose end-of-report page ends the loop.
                if (finished) {
                    reference = highWater;
                }
                else {
                    ++reference;
                }
            }
        }

    }

    public Page getPageWithBounds(PageListener listener, int page, int bounds[], 
			int sizes[]) {

        // This method measures offsets from endPage rather than pageNumber, and shifts bounds[0]
        // back afterwards: with endPage 20, page 23 is located as 3, and a bounds[0] of 3 becomes
        // 23.
        Page pageData = locatePageInner(listener, page-endPage, bounds, sizes);

        bounds[0] += endPage;

        return pageData;
    }
	
    private Page locatePageInner(PageListener listener, int page, int bounds[], 
			int sizes[]) {

        while (true) {

            // The cache fills bounds and sizes for the relative page; bounds[0] is then the page
            // to fetch.
            pageCache.locate(page, bounds, sizes);

            if (finished) {
                if (bounds[0] > highWater) {
                    return null;
                }
            }

            Page pageData = fetchPage(listener, bounds[0], false, false, true, true);

            if (pageData == null) {
                return null;
            }

            // A sizes[0] of -1 repeats the lookup, now that the fetched page has been registered
            // in the cache.
            if (sizes[0] == -1) {
                continue;
            }
        	
            return pageData;
        }
    }

    public Page getPageDirect(PageListener listener, int page) {
        // page is absolute; the offset is subtracted before rendering.
        return renderPage(listener, page-pageNumber);
    }
	
    private Page renderPage(PageListener listener, int page) {

        session.formatWord();

        // Bypasses the cache lookup: a fresh Page receives a direct-page command and is waited on
        // without serving, so the wait ends as soon as any data arrives.
        Page pageData = new Page(context, options, this, session, pageNumber, pagingEnabled);

        pageData.addListener(this);
        pageData.setPaged(pagingEnabled);

        PageCommand pageCommand = new PageCommand();
        pageCommand.setDirectPage(page, true, true, true);

        session.send(pageCommand, pageData);

        waitForPage(listener, pageData, false);

        if (pageData.hasData()) {

            // waitForPage has already registered the page; applyPage then clears the cache and
            // resets the counts from this page alone before it is marked used.
            applyPage(pageData);
            pageCache.markUsed(pageData);

            return pageData;
        }

        // Without data, falls back to an ordinary refreshed fetch that is not served.
        return fetchPage(listener, page, true, true, true, false);
    }

    public void clearCache() {
        // Forgets everything learned about the document (pages, high-water mark, finished flag and
        // sections), then tells the view once even if nothing changed.
        pageCache.clear();
        highWater = 0;
        finished = false;
        pageResult = null;
        if (viewListener != null) {
            viewListener.update();
        }
    }

    public void applyPage(Page pageData) {
        // Starts over from one page: a total count marks the node finished, otherwise the known
        // count becomes the new high-water mark.
        clearCache();
        if (pageData.hasTotalCount()) {
            markFinished(pageData.getTotalCount());
        } else {
            updateHighWater(pageData.getKnownCount());
        }
    }

    public void reload() {
        clearCache();
    }

    /**
      *  Sends a command and waits for its result.
      */

    private RecordContext runCommand(PageCommand pageCommand) {
        // This node is added as a listener so that events on the result reach notifyEvent, whose
        // notifyAll wakes the loop below.
        RecordContext result = new RecordContext(context, options, session);
        result.addListener(this);
        result.setPaged(pagingEnabled);
        session.send(pageCommand, result);

        while (true) {
            // The check and the wait share this monitor, and notifyEvent is synchronized, so a
            // notification cannot arrive between them and be lost. Interrupts are swallowed and
            // the wait resumes.
            synchronized (this) {
                if (result.isComplete() || result.isCancelled()) {
                    break;
                }
                try { wait(); } catch (InterruptedException e) { }
            }
        }

        result.removeListener(this);

        // Null unless data arrived with error 0; error 55 resets the context and error 54 restarts
        // it first.
        if (!(result.hasData() && result.getError() == 0)) {
            if (result.getError() == 55) {
				context.reset();
            }
            else if (result.getError() == 54) {
				context.restart();
            }
            return null;
        }

        return result;
    }

    private synchronized void requestPage(PageListener listener, Page pageData, int page, boolean refresh, boolean needLayout) {

        // The listener is always attached, but a Page that already has a command is not sent
        // again, so a second caller just joins the one request.
        pageData.addListener(listener);

    	if (pageData.getCommand() != null) {
    	    return;
    	}

        PageCommand pageCommand = new PageCommand();

        // The cache supplies a hint for this page, sent along with the filter, criteria path and
        // flags.
        pageCommand.setPageRequest(filter, PageKeys2.toPath(criteria), page, refresh, needLayout, pageCache.getHint(page));

        session.send(pageCommand, pageData);
    }

    private void waitForPage(PageListener listener, Page pageData, boolean servePage) {

    	// Ends when the page is complete or cancelled, or, when not serving, as soon as it has any
    	// data; in that case the caller's listener is attached to receive the rest.
    	while (true) {
			synchronized (this) {
	                if (pageData.isComplete()) {
	                    break;
	                }
	                if (!servePage && pageData.hasData()) {
                        if (listener != null) {
                            pageData.addListener(listener);
                        }
	                    break;
	                }
	    		else if (pageData.isCancelled()) {
	    		    break;
	    		}
	    		try { wait(); } catch (InterruptedException e) { }
			}
		}


        pageData.removeListener(this);

        // Any data is registered in the cache and counts before errors 55 and 54 reset or restart
        // the context.
        if (pageData.hasData()) {
    		registerPage(pageData);
        }
        if (pageData.getError() == 55) {
			context.reset();
        }
        else if (pageData.getError() == 54) {
			context.restart();
        }
    }

    /**
     * Handles a page requested without waiting: registers it and hands it to
     * the listener, or releases it in the cache if it has no data.
     */
    synchronized void releasePage(PageListener listener, Page pageData, int page) {

    	// With data the page is registered before pageReady, so the listener sees updated counts;
    	// without data the cache releases its pending entry for the page.
    	if (pageData.hasData()) {

    	    registerPage(pageData);

            if (listener != null) {
                pageData.addListener(listener);
                listener.pageReady(pageData);
            }
    	}
    	else {
    	    pageCache.releasePending(pageData, page);
    	}

        if (pageData.getError() == 55) {
			context.reset();
        }
        else if (pageData.getError() == 54) {
			context.restart();
        }
    }

    private synchronized void registerPage(Page pageData) {

		// Every page with data passes through here; a page that knows 12 pages lifts highWater
		// from 9 to 12, and a page with a total marks the node finished.
		pageCache.addPage(pageData);

        if (pageData.hasTotalCount()) {
            markFinished(pageData.getTotalCount());
        } else {
            updateHighWater(pageData.getKnownCount());
        }
    }

    public PageResult[] getSections(PageListener resultListener) {

        PageResult r = getResult(resultListener);
        if (r == null) {
            return null;
        }
        // One-element array around the single result, or null when there is none.
        return new PageResult[] { r };
    }

    public PageResult getResult(PageListener listener) {
        return fetchResult(listener, criteria);
    }

    private PageResult fetchResult(PageListener resultListener, PageKey pageKey) {

        // First call: a selection child takes the parent's result, narrows it to its key with
        // subResult when the parent's result has data, and attaches it; a root creates a
        // PageResult and requests sections for the key path.
        if (pageResult == null) {

            if (parent != null) {
                pageResult = parent.fetchResult(resultListener, pageKey);
                if (pageResult != null) {
                    if (pageResult.hasData()) {
                        pageResult = pageResult.subResult(pageKey);
                    }
                    pageResult.attach();
                }
                return pageResult;
            } 
            pageResult = new PageResult(context, options, this, session);
            requestResult(resultListener, PageKeys2.toPath(pageKey));

        } else if (pageKey != null) {

            int[] path = pageKey.getPath();

            trimPath(path);

            if (pageKey.getChildCount() == 0 || pageKey.needsRefresh()) {

                if (!pageResult.isComplete()) {
                    waitForResult();
                }
                pageResult.setLoaded(false);
                pageResult.clearEntries();
                requestResult(null, PageKeys2.toPath(pageKey));
            }
        }

    	if (pageResult == null) {
    	    return null;
    	}

    	// A result without data gives null, after errors 55 and 54 reset or restart the context.
    	if (!pageResult.hasData()) {

            if (pageResult.getError() == 55) {
				context.reset();
            }
            else if (pageResult.getError() == 54) {
				context.restart();
            }
    	    return null;
    	}
    	return pageResult;
    }

    private void requestResult(PageListener resultListener, int pageKey[]) {

        // Blocks until the section request is complete or cancelled, or, when a listener is given,
        // until any data arrives, at which point that listener takes over.
        pageResult.addListener(this);
        pageResult.setPaged(pagingEnabled);

        PageCommand pageCommand = new PageCommand();

        pageCommand.setSectionsRequest(filter, pageKey);

        session.send(pageCommand, pageResult);

        while (true) {
            synchronized (this) {

                if (pageResult.isComplete()) {
                    break;
                }

                if (pageResult.isCancelled()) {
                    break;
                }

                if (pageResult.hasData() && resultListener != null) {
                    pageResult.addListener(resultListener);
                    break;
                }

                try {
                    wait();
                    // clearCache may set pageResult to null while this thread waits; the method
                    // then returns at once.
                    if (pageResult == null) {
                        return;
                    }
                }
                catch (InterruptedException ex) {
                }
            }
        }

        pageResult.removeListener(this);
    }

    /**
     * Waits for the running section request to finish so its entries are not cleared while it is
     * still filling them.
     */
    private void waitForResult() {

        pageResult.addListener(this);

        while (true) {
			synchronized (this) {

			    if (pageResult.isComplete()) {
                    break;
                }

            	if (pageResult.isCancelled()) {
                    break;
            	}

                try {
                    wait();
                    if (pageResult == null) {
                        return;
                    }
                }
			    catch (InterruptedException ex) {
                }
			}
		}

        pageResult.removeListener(this);
    }

    /**
      * Requests the result for the given page key
      **/

    public void setSelection(PageListener resultListener, PageKey key) {
        requestResultAt(resultListener, PageKeys2.toPath(key));
    }

    private void requestResultAt(PageListener resultListener, int[] path) {
        // Always works on the root's result.
        if (parent != null) {
            parent.requestResultAt(resultListener, path);
            return;
        }

        // Ancestors are loaded first, then the key is looked up; a key that already has children
        // and is not stale needs no request.
        trimPath(path);

        PageKey pageKey = pageResult.getKey(path);

        if (pageKey != null && pageKey.getChildCount() != 0 && !pageKey.needsRefresh()) {
        	return;
        }

        if (!pageResult.isComplete()) {
            waitForResult();
        }

        // Otherwise the result is marked unloaded, emptied and requested again for this path.
        pageResult.setLoaded(false);

        pageResult.clearEntries();

        requestResult(resultListener, path);
    }

    /**
     * Recursion with requestResultAt climbs one level per call: path [2,5,1] requests [2,5], which
     * requests [2], where the recursion stops, so ancestors load from the top down. The given
     * array is not changed.
     */
    private void trimPath(int[] path) {
        if (path == null || path.length <= 1) {
            return;
        }

        int[] parentPath = new int[path.length - 1];

        for (int i = 0; i < path.length - 1; ++i) {
            parentPath[i] = path[i];
        }

        requestResultAt(this, parentPath);
    }

    public PageKey getPageRange(int[] handle) {
        // Keys live in the root's result; the lookup gives null until the root has fetched one.
        if (parent != null) {
            return parent.getPageRange(handle);
        }

        if (pageResult == null) {
            return null;
        }

        return pageResult.getKey(handle);
    }

    /**
      * Creates a page key for a specific page and x, y coordinate
      **/

    public PageKey getPageRangeFor(int page, int x, int y) {

		PageCommand pageCommand = new PageCommand();

		// page is made relative; the command runs synchronously and its key path and info become a
		// PageKey owned by this node, or null on failure.
		pageCommand.setDrillAt(filter, PageKeys2.toPath(criteria), page-pageNumber, x, y);

        return toResult(pageCommand);
    }

    /**
      * Creates a page key for a specific page and x, y coordinate
      **/

    public PageKey createPageRange(int page, int x, int y) {

		PageCommand pageCommand = new PageCommand();

		// Same as getPageRangeFor but with a key-at command instead of a drill-at command.
		pageCommand.setKeyAt(filter, PageKeys2.toPath(criteria), page-pageNumber, x, y);

        return toResult(pageCommand);
    }

    private PageKey toResult(PageCommand pageCommand) {

        RecordContext result = runCommand(pageCommand);
        if (result == null) {
            return null;
        }

        return new PageKey(result.getKeyPath(), result.getKeyInfo(), this);
    }

    public PageKey getSelection() {
        return criteria;
    }

    public boolean isPageAvailable(int pageIndex) {
        // Export needs the session's export support, plus filtered export when this node has a
        // filter and drilled export when it has selection criteria.
        return (session.canExport() &&
                (filter == null || session.canExportFiltered()) &&
                (criteria == null || session.canExportDrilled()));
    }

    /**
        Exports this document's data for the given range to the file.
    */
    public void exportToFile(int pageIndex, int x1, int x2, int y1, File file) {

        CoreStrings coreStrings = context.getCoreStrings();

        PageCommand pageCommand = new PageCommand();

        // Sends the range with the filter and criteria path, bound to an ExportFile that carries
        // the target file, and blocks until the export ends.
        pageCommand.setRange(filter, PageKeys2.toPath(criteria), x1, x2, y1);

        ExportFile result = new ExportFile(context, options, session, file);
        result.addListener(this);
        result.setPaged(pagingEnabled);

        session.send(pageCommand, result);

        result = awaitExport(result);

        // Only a successful, uncancelled export shows the done message; failures and cancellation
        // show nothing here.
        if (result == null) {
        } else if (result.getError() != 0) {
        } else if (result.isCancelled()) {
        } else {
            context.showNormalMessage(coreStrings.exportDone);
        }
    }

    private ExportFile awaitExport(ExportFile result) {
        // Same wait pattern as runCommand. A result with error 0 is returned even when cancelled;
        // otherwise errors 55 and 54 reset or restart the context and null is returned.
        while (true) {

            synchronized (this) {

                if (result.isComplete()) {
                    break;
                }

                if (result.isCancelled()) {
                    break;
                }

                try {
                    wait();
                } catch (InterruptedException ex) {
                }
            }
        }

        result.removeListener(this);

        if (result.getError() == 0) {
        	return result;
        }

        if (result.getError() == 55) {
			context.reset();
        }
        else if (result.getError() == 54) {
			context.restart();
        }

		return null;
    }

    /**
      * Opens the URL built for the given range in a new window, if a
      * document URL is set.
      **/

    public void renderRegion(int page, int x1, int x2, int y1) {

        // Without a document URL nothing happens; otherwise the session turns the same range
        // command used for export into a URL, opened in a new window through the "_blank" target.
        if (context.getDocumentURL() == null) {
            return;
        }

  		PageCommand pageCommand = new PageCommand();

        pageCommand.setRange(filter, PageKeys2.toPath(criteria), x1, x2, y1);

        String url = session.buildUrl(pageCommand);

        if (url != null) {
            try {
                context.showDocument(new URL(url), "_blank");
            } catch (MalformedURLException ex) {
                // A malformed URL is printed and otherwise ignored.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns whether this document's controls are enabled.
     */
    public boolean isExportable(int page) {

        return enabled;
    }

    /**
     * Sets whether this document's controls are enabled.
     */
    public void setBusy(boolean b) {
        enabled = b;
    }

    /**
     * Wakes all threads waiting on this document.
     */
    synchronized public void notifyEvent(Event2 event) {
        // Every wait loop in this class waits on this monitor, so any event wakes them all and
        // each rechecks its own condition.
        notifyAll();
    }

    public String describe() {
        return "UniDocument #"+documentId;
    }

    /**
     * Hands an asynchronously requested page to its listener once it arrives.
     */
    private class PageWatcher implements PageListener {

        private PageListener target;
        private Page page;
        private int pageIndex;
        /**
         * Ids come from the counter shared by every node.
         */
        private int id = instanceCount++;

        public PageWatcher(PageListener target, Page page,
            int pageIndex) {
            super();
            this.target = target;
            this.page = page;
            this.pageIndex = pageIndex;
        }

        public String describe() {
            return "PageWatcher " + "#" + id;
        }

        public void notifyEvent(Event2 event) {

            page.removeListener(this);

            releasePage(target, page, pageIndex);

        }

    }

}
