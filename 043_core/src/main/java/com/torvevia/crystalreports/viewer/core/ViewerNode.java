/*
 * Represents one view of a report document as a tree node that fetches pages, page sets and
 * drill-down references by sending PageRequest messages through the document. Blocking callers
 * send a message, register this node as its observer and wait() on the node until onEvent's
 * notifyAll shows the message done or stopped. Asynchronous page loads use a PageWatcher that
 * finishes the page later. Public page numbers are absolute and become node-relative by
 * subtracting pageBase. Loaded pages live in a shared PageList, while maxPage and finished track
 * how much of the document is known, and reset clears all three.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class ViewerNode extends ViewerNodeBase {

	private MessageContext document;
	/**
	 * Offset between absolute and relative page numbers; with pageBase 10, absolute page 12 is
	 * relative page 2.
	 */
	private int pageBase;
	private int position;
	/**
	 * Also passed to each message as its verbose flag and to each new Page; isCacheable reports it
	 * only once the node is finished.
	 */
	private boolean cacheable;
	/**
	 * Set only on children made by findOrCreateChild; page-set and reference lookups climb through
	 * it to the root.
	 */
	private ViewerNode parent;
	/**
	 * Node that created this filtered child, used by removeFromParent when there is no parent.
	 */
	private ViewerNode next;
	/**
	 * Sent with every request and copied into every child.
	 */
	private ViewKey filter;
	/**
	 * Drill-down reference whose int array is sent as the path in each request; null for root and
	 * filtered nodes.
	 */
	private PageRef pageRef;
	private Vector children = new Vector();
	private PageList pages = new PageList();
	/**
	 * Highest relative page number seen so far; it only grows through updateMaxPage and returns to
	 * 0 on reset.
	 */
	private int maxPage;
	/**
	 * Set once the total page count is known; after that fetchPage stops asking for refreshes and
	 * searches stop past maxPage.
	 */
	private boolean finished;
	private boolean enabled = true;
	/**
	 * Loaded lazily and dropped by reset; the wait loops recheck it for null because reset can run
	 * on another thread.
	 */
	private PageSet pageSet;
	/**
	 * Counter shared by all nodes from which each PageWatcher takes its id, starting at 1.
	 */
	static int watcherCount = 1;
	/**
	 * Observer for one asynchronous page load; on its first event it hands the page to
	 * onPageLoaded along with the original listener.
	 */
	private class PageWatcher implements RecordObserver
	{
		private RecordObserver listener;
		private Page page;
		private int pageNumber;
		private int id = ViewerNode.watcherCount++;

		public PageWatcher(RecordObserver listener, Page page, int pageNumber)
		{
			this.listener = listener;
			this.page = page;
			this.pageNumber = pageNumber;
		}

		public String describe()
		{
			return "PageWatcher #" + id;
		}

		public void onEvent(RecordConsumer consumer)
		{
			// Detaches before delegating, so later events from the same page do not reach
			// onPageLoaded again.
			page.removeObserver(this);
			onPageLoaded(listener, page, pageNumber);
		}
	}

	public ViewerNode(ViewerHost host, ConsumerRegistry cr, MessageContext document, int pageBase, boolean cacheable)
	{
		super(host, cr);
		this.document = document;
		this.pageBase = pageBase;
		this.cacheable = cacheable;
	}

	public ViewerNode(ViewerHost host, ConsumerRegistry cr, MessageContext document, ViewerNode parent, ViewerNode next, ViewKey filter, PageRef pageRef)
	{
		// Nodes built this way always start with pageBase 0 and cacheable true.
		this(host, cr, document, 0, true);
		this.parent = parent;
		this.next = next;
		this.filter = filter;
		this.pageRef = pageRef;
	}

	/**
	 * Always answers from the root node's inherited rootPage field.
	 */
	public int getRootPage()
	{
		if (parent != null)
		{
			return parent.getRootPage();
		}
		else
		{
			return rootPage;
		}
	}

	public int getPageBase()
	{
		return pageBase;
	}

	public void setPageBase(int pageBase)
	{
		this.pageBase = pageBase;
		// Keeps the page cache's own base in step with this node.
		pages.setPageBase(this.pageBase);
	}

	public int getPosition()
	{
		return position;
	}

	public void setPosition(int position)
	{
		this.position = position;
	}

	public void clear()
	{
	}

	public MessageContext getDocument()
	{
		return document;
	}

	public String getDocumentName()
	{
		return document.getName();
	}

	public String getReportName()
	{
		return document.getReportName();
	}

	public String getDocumentId()
	{
		return document.getId();
	}

	public int getNextPageNumber()
	{
		return pageBase + 1;
	}

	/**
	 * With pageBase 10 and maxPage 5, this returns absolute page 15.
	 */
	public int getEndPage()
	{
		return pageBase + getMaxPage();
	}

	public int getMaxPage()
	{
		return maxPage;
	}

	private void markLoaded(int maxSourcePage)
	{
		// Set before updating the count, so a change listener already sees the node as finished.
		finished = true;
		updateMaxPage(maxSourcePage);
	}

	/**
	 * Raises only; with maxPage 4, a source page of 3 changes nothing and fires no listener.
	 */
	private void updateMaxPage(int sourcePage)
	{
		if (sourcePage > maxPage)
		{
			maxPage = sourcePage;
			if (changeListener != null)
			{
				changeListener.onChange();
			}
		}
	}

	public boolean isCacheable()
	{
		return cacheable && isFinished();
	}

	public boolean isFinished()
	{
		return finished;
	}

	/**
	 * Always works on the root's child list, so two references with the same path share one child
	 * node; a match is found by comparing paths.
	 */
	public synchronized ViewerNodeBase findOrCreateChild(PageRef reference)
	{
		if (parent != null)
		{
			return parent.findOrCreateChild(reference);
		}
		for (Enumeration e = children.elements(); e.hasMoreElements();)
		{
			ViewerNode child = (ViewerNode)e.nextElement();
			if (child.pageRef != null && child.pageRef.comparePath(reference.getPath()) == 0)
			{
				return child;
			}
		}
		// Prefers the PageRef the loaded page set holds for this path, falling back to the
		// caller's reference when the page set lacks it.
		PageRef newPageRef = getPageRefFor(reference.getPath());
		if (newPageRef != null)
		{
			reference = newPageRef;
		}
		ViewerNode child = new ViewerNode(host, registry, document, this, null, filter, reference);
		child.setParameters(parameters);
		child.setOptions(options);
		child.setEnabled(enabled);
		children.addElement(child);
		return child;
	}

	public ViewKey getFilter(int index)
	{
		return filter;
	}

	/**
	 * Unlike findOrCreateChild, this stays on this node and matches children by filter; a new
	 * child gets next set to this node and no parent, so it loads its own page sets.
	 */
	public synchronized ViewerNodeBase findOrCreateFilteredChild(ViewKey filter)
	{
		for (Enumeration e = children.elements(); e.hasMoreElements();)
		{
			ViewerNode child = (ViewerNode)e.nextElement();
			if (child.filter != null && child.filter.matches(filter))
			{
				return child;
			}
		}
		ViewerNode child = new ViewerNode(host, registry, document, null, this, filter, null);
		child.setParameters(parameters);
		child.setOptions(options);
		child.setEnabled(enabled);
		children.addElement(child);
		return child;
	}


	public synchronized void removeFromParent()
	{
		if (parent != null)
		{
			parent.children.removeElement(this);
		}
		else if (next != null)
		{
			next.children.removeElement(this);
		}
	}


	public String getSearchText()
	{
		return document.supportsSearch() ? document.getSearchString() : null;
	}

	/**
	 * After a successful search change, cached pages are dropped and the document invalidated, so
	 * later page fetches reflect the search.
	 */
	public boolean selectText(String searchText, int selectedSearchResultField)
	{
		if (document.supportsSearch())
		{
			if (document.applySearch(searchText))
			{
				reset();
				document.invalidate();
				return true;
			}
		}
		return false;
	}

	public boolean selectFirst(String[] searchResults)
	{
		// Only the first search result is used; a null array selects null text.
		return selectText(searchResults == null ? null : searchResults[0], 0);
	}



	public void applyState(int index, Hashtable state)
	{
		pages.setState(index, state);
	}

	/**
	 * First scans cached, fully loaded pages for the reference. It then either asks the server for
	 * the page number (when the document can navigate) or fetches pages one by one from the first
	 * gap.
	 */
	public Page findPage(RecordObserver observer, PageRef pageRef)
	{
		int start = pages.getCount();
		boolean broken = false;
		// Indices run from 1 to getCount() - 1; start records the first missing or unfinished page
		// so the sequential fallback resumes there.
		for (int i = 1; i < pages.getCount(); i++)
		{
			Page page = pages.getPage(i, false, !finished);
			if (page != null && page.isDone())
			{
				if (page.findRef(pageRef, broken) != null)
				{
					pages.markUsed(page);
					return page;
				}
			}
			else
			{
				if (!broken)
				{
					start = i;
					broken = true;
				}
			}
		}
		if (document.canNavigate())
		{
			PageRequest pageRequest = new PageRequest();
			pageRequest.setNavigate(filter, IntArrays.extractArray(this.pageRef), IntArrays.extractArray(pageRef));
			ServerMessage request = sendRequest(pageRequest);
			// Nonzero flags carry the relative page that holds the reference; 0 means not found.
			if (request != null && request.getFlags() != 0)
			{
				updateMaxPage(request.getFlags());
				return loadPage(observer, request.getFlags(), false, true, true, true);
			}
			else
			{
				return null;
			}
		}
		else
		{
			// Has no bound of its own; it ends only when the reference is found, the last page is
			// reached, or a fetch returns null.
			for (int i = start; true; i++)
			{
				Page page = fetchPage(observer, i, false, true, true, true);
				if (page != null)
				{
					if (page.findRef(pageRef, false) != null)
					{
						pages.markUsed(page);
						return page;
					}
					else if (page.isLastPage())
					{
						return null;
					}
				}
				else
				{
					return null;
				}
			}
		}
	}

	public Page findPageByText(RecordObserver observer, String searchString, int page)
	{
		return searchFromPage(observer, searchString, page - pageBase);
	}

	/**
	 * Same scheme as findPage, but the cache scan stops at the first gap instead of skipping it,
	 * and the server search starts from that gap.
	 */
	private Page searchFromPage(RecordObserver observer, String searchString, int page)
	{
		// Once every page is known, a start past maxPage cannot match.
		if (finished && page > maxPage)
		{
			return null;
		}
		int start = pages.getCount();
		for (int i = page; i < pages.getCount(); i++)
		{
			Page p = pages.getPage(i, false, !finished);
			if (p != null && p.isDone())
			{
				if (p.findText(searchString, 0) != null)
				{
					pages.markUsed(p);
					return p;
				}
				else if (p.isLastPage())
				{
					return null;
				}
			}
			else
			{
				start = i;
				break;
			}
		}
		if (document.canSearchText())
		{
			PageRequest pageRequest = new PageRequest();
			pageRequest.setTextSearch(filter, IntArrays.extractArray(pageRef), start, searchString);
			ServerMessage request = sendRequest(pageRequest);
			if (request != null && request.getFlags() != 0)
			{
				updateMaxPage(request.getFlags());
				return loadPage(observer, request.getFlags(), false, true, true, true);
			}
			else
			{
				return null;
			}
		}
		else
		{
			for (int i = start; true; i++)
			{
				Page p = fetchPage(observer, i, false, true, true, true);
				if (p != null)
				{
					if (p.findText(searchString, 0) != null)
					{
						pages.markUsed(p);
						return p;
					}
					else if (p.isLastPage())
					{
						return null;
					}
				}
				else
				{
					return null;
				}
			}
		}
	}

	public Page findPageByTextAt(RecordObserver observer, String searchString, int page, int[] position)
	{
		return searchFromOffset(observer, searchString, page - pageBase, position);
	}

	/**
	 * position[0] is both input and output: it is sent as the starting offset and replaced with
	 * the count from the server's reply. Without record-search support, this always returns null.
	 */
	private Page searchFromOffset(RecordObserver observer, String searchString, int page, int[] position)
	{
		if (finished && page > maxPage)
		{
			return null;
		}
		if (document.canSearchRecords())
		{
			PageRequest pageRequest = new PageRequest();
			pageRequest.setRecordSearch(filter, IntArrays.extractArray(pageRef), searchString, page, position[0]);
			ServerMessage request = sendRequest(pageRequest);
			if (request != null && request.getFlags() != 0)
			{
				updateMaxPage(request.getFlags());
				position[0] = request.getCount();
				return loadPage(observer, request.getFlags(), false, true, true, true);
			}
			else
			{
				return null;
			}
		}
		else
		{
			return null;
		}
	}


	public Page getPage(RecordObserver observer, int pageNumber, boolean async, boolean refresh, boolean rebuildGC, boolean rebuild)
	{
		return loadPage(observer, pageNumber - pageBase, async, refresh, rebuildGC, rebuild);
	}

	/**
	 * Pages are marked used only when a rebuild was asked for.
	 */
	private Page loadPage(RecordObserver observer, int pageNumber, boolean async, boolean refresh, boolean rebuildGC, boolean rebuild)
	{
		Page p = fetchPage(observer, pageNumber, async, refresh, rebuildGC, rebuild);
		if (rebuild || rebuildGC)
		{
			pages.markUsed(p);
		}
		return p;
	}

	/**
	 * On a cache miss, a fresh Page is built. Work starts only if the page is unfinished and
	 * either rebuild is set or it has not started. The blocking branch (rebuild or rebuildGC)
	 * waits for the page. The other branch attaches a PageWatcher, queues the page as pending, and
	 * returns it unfinished.
	 */
	private Page fetchPage(RecordObserver observer, int pageNumber, boolean async, boolean refresh, boolean rebuildGC, boolean rebuild)
	{
		if (finished)
		{
			// A finished document is never asked to refresh pages.
			refresh = false;
		}
		Page p = pages.getPage(pageNumber, async, refresh);
		if (p == null)
		{
			p = new Page(host, registry, this, document, pageBase, cacheable);
		}
		if (!p.isDone() && (rebuild || !p.isStarted()))
		{
			if (rebuild || rebuildGC)
			{
				startPageRender(this, p, pageNumber, async, refresh);
				waitForPage(observer, p, rebuild);
				if (p.isStarted())
				{
					// Retries synchronously once only when rebuild is set, async is off, the page
					// needs a reload, and the document allows one; otherwise the started page is
					// returned as is.
					return !rebuild || async || !p.needsReload() || !document.allowsReload() ? p : fetchPage(observer, pageNumber, false, refresh, true, true);
				}
				else
				{
					return null;
				}
			}
			else
			{
				PageWatcher watcher = new PageWatcher(observer, p, pageNumber);
				startPageRender(watcher, p, pageNumber, async, refresh);
				pages.addPending(p, pageNumber, async, refresh);
			}
		}
		return p;
	}

	public int getPageCount(RecordObserver observer)
	{
		return pageBase + computePageCount(observer);
	}

	/**
	 * Tries three ways in turn: the known count, a last-page request to the server, then walking
	 * pages until one reports it is last.
	 */
	private int computePageCount(RecordObserver observer)
	{
		if (finished)
		{
			return maxPage; //process finished
		}
		if (!finished && document.canGetLastPage())
		{
			PageRequest pageRequest = new PageRequest();
			pageRequest.setGetLastPage(filter, IntArrays.extractArray(pageRef));
			ServerMessage request = sendRequest(pageRequest);
			if (request != null && request.getFlags() != 0)
			{
				// A nonzero flag is the total page count and marks the node finished; a zero flag
				// leaves maxPage as it is.
				markLoaded(request.getFlags());
				return maxPage;
			}
			else
			{
				return maxPage;
			}
		}
		// Resumes near the end of the cache; with 5 cached entries it starts at page 4, and with
		// none at page 1.
		int pageNumber = Math.max(1, pages.getCount() - 1);
		while (true)
		{
			// rebuild false with rebuildGC true takes the blocking branch but returns as soon as
			// the page has started.
			Page page = fetchPage(observer, pageNumber, true, true, true, false);
			if (page != null)
			{
				if (page.isLastPage())
				{
					pages.markUsed(page);
					return maxPage;
				}
				else if (!finished)
				{
					pageNumber++;
				}
				else
				{
					// If that page reported the total count, the next pass jumps straight to the
					// last page.
					pageNumber = maxPage;
				}
			}
			else
			{
				return maxPage;
			}
		}
	}

	public Page getPageAt(RecordObserver observer, int pageNumber, int[] somePosition, int[] somePosition1)
	{
		// Here pageBase is subtracted from the page number and then added back to the returned
		// position, which keeps the caller in absolute terms.
		Page page = fetchPageAt(observer, pageNumber - pageBase, somePosition, somePosition1);
		somePosition[0] += pageBase;
		return page;
	}

	/**
	 * locate fills somePosition[0] with a page number and somePosition1[0] with a value. The loop
	 * loads that page and locates again while the value is -1, so each loaded page can feed the
	 * next lookup through finishPage.
	 */
	private Page fetchPageAt(RecordObserver observer, int pageNumber, int[] somePosition, int[] somePosition1)
	{
		Page maxKnownPage = null;
		do
		{
			pages.locate(pageNumber, somePosition, somePosition1);
			if (finished && somePosition[0] > maxPage)
			{
				return null;
			}
			maxKnownPage = loadPage(observer, somePosition[0], false, false, true, true);
			if (maxKnownPage == null)
			{
				return null;
			}
		} while (somePosition1[0] == -1);
		return maxKnownPage;
	}


	public Page getPageByNumber(RecordObserver observer, int i)
	{
		return fetchPageByNumber(observer, i - pageBase);
	}

	/**
	 * Bypasses the page cache: it invalidates the document and sends a refresh request for page i
	 * directly. If content starts, it restarts the node's counts from this page through
	 * onPageReady; otherwise it falls back to an asynchronous loadPage.
	 */
	private Page fetchPageByNumber(RecordObserver observer, int i)
	{
		document.invalidate();

		Page page = new Page(host, registry, this, document, pageBase, cacheable);
		page.addObserver(this);
		page.setVerbose(cacheable);

		PageRequest pageRequest = new PageRequest();
		pageRequest.setRefresh(i, true, true, true);
		document.send(pageRequest, page);
		waitForPage(observer, page, false);
		if (page.isStarted())
		{
			onPageReady(page);
			pages.markUsed(page);
			return page;
		}
		else
		{
			return loadPage(observer, i, true, true, true, false);
		}
	}

	public void reset()
	{
		pages.clear();
		maxPage = 0;
		finished = false;
		pageSet = null;
		if (changeListener != null)
		{
			changeListener.onChange();
		}
	}

	/**
	 * Clears everything first, then seeds maxPage from this page, taking its page count when
	 * present and its number otherwise.
	 */
	public void onPageReady(Page page)
	{
		reset();
		if (page.hasPageCount())
		{
			markLoaded(page.getPageCount());
		}
		else
		{
			updateMaxPage(page.getPageNumber());
		}
	}

	public void refresh()
	{
		reset();
	}

	/**
	 * The observer is registered before sending. The done/stopped check and wait() share this
	 * node's monitor with onEvent, so a reply that arrives before the thread waits is caught by
	 * the check. The message is returned only when started with command code 0; code 55 calls
	 * host.refresh(), code 54 calls host.stop(), and either way the result is null.
	 */
	private ServerMessage sendRequest(PageRequest pageRequest)
	{
		ServerMessage request = new ServerMessage(host, registry, document);
		request.addObserver(this);
		request.setVerbose(cacheable);
		document.send(pageRequest, request);
		while (true)
		{
			synchronized (this)
			{
				if (request.isDone() || request.isStopped())
				{
					break;
				}
				try
				{
					wait();
				}
				catch (InterruptedException e)
				{
				}
			}
		}
		request.removeObserver(this);
		if (request.isStarted() && request.getCommandCode() == 0)
		{
			return request;
		}
		else if (request.getCommandCode() == 55)
		{
			host.refresh();
		}
		else if (request.getCommandCode() == 54)
		{
			host.stop();
		}
		return null;
	}

	/**
	 * Every caller's observer is attached, but only the first call sends a request, so concurrent
	 * callers for one page share a single request.
	 */
	private synchronized void startPageRender(RecordObserver observer, Page page, int pageNumber, boolean async, boolean refresh)
	{
		page.addObserver(observer);
		if (page.getRequest() != null)
		{
			return;
		}
		PageRequest pageRequest = new PageRequest();
		// Includes any state stored for this page through applyState.
		pageRequest.setGetPage(filter, IntArrays.extractArray(pageRef), pageNumber, async, refresh, pages.getState(pageNumber));
		document.send(pageRequest, page);
	}

	/**
	 * With rebuild set, waits until the page is done or stopped. Without it, returns as soon as
	 * content has started and leaves the rest to the observer. Afterwards it records a started
	 * page and applies the refresh (55) or stop (54) command codes.
	 */
	private void waitForPage(RecordObserver observer, Page page, boolean rebuild)
	{
		while (true)
		{
			synchronized (this)
			{
				if (!page.isDone())
				{
					if (!rebuild && page.isStarted())
					{
						// partial content is enough: let the observer receive the rest
						if (observer != null)
						{
							page.addObserver(observer);
						}
					}
					else if (!page.isStopped())
					{
						try
						{
							wait();
						}
						catch (InterruptedException e)
						{
						}
						continue;
					}
				}
			}
			break;
		}
		page.removeObserver(this);
		if (page.isStarted())
		{
			finishPage(page);
		}
		if (page.getCommandCode() == 55)
		{
			host.refresh();
		}
		else if (page.getCommandCode() == 54)
		{
			host.stop();
		}
	}

	/**
	 * Called from PageWatcher. A started page is recorded and forwarded to the observer; otherwise
	 * its pending entry is dropped.
	 */
	synchronized void onPageLoaded(RecordObserver observer, Page page, int pageNumber)
	{
		if (page.isStarted())
		{
			finishPage(page);
			if (observer != null)
			{
				page.addObserver(observer);
				observer.onEvent(page);
			}
		}
		else
		{
			pages.removePending(page, pageNumber);
		}
		if (page.getCommandCode() == 55)
		{
			host.refresh();
		}
		else if (page.getCommandCode() == 54)
		{
			host.stop();
		}

	}

	/**
	 * A reported page count marks the node finished; otherwise only the page's own number can
	 * raise maxPage.
	 */
	private synchronized void finishPage(Page page)
	{
		pages.add(page);
		if (page.hasPageCount())
		{
			markLoaded(page.getPageCount());
		}
		else
		{
			updateMaxPage(page.getPageNumber());
		}
	}

	public PageSet[] getPageSets(RecordObserver observer)
	{
		PageSet pageSet = getPageSet(observer);
		return pageSet == null ? null : new PageSet[] {pageSet};
	}

	public PageSet getPageSet(RecordObserver observer)
	{
		return fetchPageSet(observer, pageRef);
	}

	/**
	 * A child takes its root's page set for this path, narrows it with select once started, and
	 * acquires it. The root builds and loads its own set. A cached set is reloaded when the
	 * reference has no children or is stale, after its ancestors are refreshed. Only a started set
	 * is returned.
	 */
	private PageSet fetchPageSet(RecordObserver observer, PageRef pageRef)
	{
		if (pageSet == null)
		{
			if (parent != null)
			{
				pageSet = parent.fetchPageSet(observer, pageRef);
				if (pageSet != null)
				{
					if (pageSet.isStarted())
					{
						pageSet = pageSet.select(pageRef);
					}
					pageSet.acquire();
				}
				return pageSet;
			}
			else
			{
				pageSet = new PageSet(host, registry, this, document);
				loadPageSet(observer, IntArrays.extractArray(pageRef));
			}
		}
		else if (pageRef != null)
		{
			refreshParents(pageRef.getPath());
			if (pageRef.getChildCount() == 0 || pageRef.isStale())
			{
				// Lets any load in progress finish before the set is cleared and reloaded.
				if (!pageSet.isDone())
				{
					waitForPageSet();
				}
				pageSet.setComplete(false);
				pageSet.clear();
				// A null observer makes loadPageSet block until the reload is done or stopped.
				loadPageSet(null, IntArrays.extractArray(pageRef));
			}
		}
		if (pageSet == null)
		{
			return null;
		}
		if (pageSet.isStarted())
		{
			return pageSet;
		}
		else if (pageSet.getCommandCode() == 55)
		{
			host.refresh();
		}
		else if (pageSet.getCommandCode() == 54)
		{
			host.stop();
		}
		return null;
	}

	/**
	 * With a non-null observer, returns as soon as the set has started and passes later events to
	 * that observer. A null pageSet after waking means reset ran on another thread, so it returns
	 * at once.
	 */
	private void loadPageSet(RecordObserver observer, int[] pageNumber)
	{
		pageSet.addObserver(this);
		pageSet.setVerbose(cacheable);
		PageRequest pageRequest = new PageRequest();
		pageRequest.setGetTotaller(filter, pageNumber);
		document.send(pageRequest, pageSet);
		while (true)
		{
			synchronized (this)
			{
				if (pageSet.isDone() || pageSet.isStopped())
				{
					break;
				}
				if (pageSet.isStarted() && observer != null)
				{
					pageSet.addObserver(observer);
					break;
				}
				try
				{
					wait();
					if (pageSet == null)
					{
						return; //flushed by other thread
					}
				}
				catch (InterruptedException e)
				{
				}
			}
		}
		pageSet.removeObserver(this);
	}

	private void waitForPageSet()
	{
		pageSet.addObserver(this);
		while (true)
		{
			synchronized (this)
			{
				if (pageSet.isDone() || pageSet.isStopped())
				{
					break;
				}
				try
				{
					wait();
					if (pageSet == null)
					{
						return; //flushed by other thread
					}
				}
				catch (InterruptedException e)
				{
				}
			}
		}
		pageSet.removeObserver(this);
	}

	public void refreshPage(RecordObserver observer, PageRef pageRef)
	{
		refreshPageSet(observer, IntArrays.extractArray(pageRef));
	}

	/**
	 * Always runs at the root. Ancestor paths are refreshed first, then this path's set is
	 * reloaded if its reference is missing, childless or stale.
	 */
	private void refreshPageSet(RecordObserver observer, int[] pageNumber)
	{
		if (parent != null)
		{
			parent.refreshPageSet(observer, pageNumber);
			return;
		}
		refreshParents(pageNumber);
		PageRef pageRef = pageSet.getPageRef(pageNumber);
		if (pageRef == null || pageRef.getChildCount() == 0 || pageRef.isStale())
		{
			if (!pageSet.isDone())
			{
				waitForPageSet();
			}
			pageSet.setComplete(false);
			pageSet.clear();
			loadPageSet(observer, pageNumber);
		}
	}

	/**
	 * Drops the last path element and refreshes that prefix, which recurses further; [2,5,1]
	 * refreshes [2] and then [2,5]. Null, empty and one-element paths stop the recursion.
	 */
	private void refreshParents(int[] pageNumber)
	{
		if (pageNumber == null || pageNumber.length <= 1)
		{
			return;
		}
		int[] pn = new int[pageNumber.length - 1];
		for (int i = 0; i < pageNumber.length - 1; i++)
		{
			pn[i] = pageNumber[i];
		}
		refreshPageSet(this, pn);
	}

	public PageRef getPageRefFor(int[] pageNumber)
	{
		if (parent != null)
		{
			return parent.getPageRefFor(pageNumber);
		}
		if (pageSet == null)
		{
			return null;
		}
		return pageSet.getPageRef(pageNumber);
	}

	/**
	 * Asks the server for the chart drill-down reference at x, y; fieldNumber is converted to a
	 * relative page first.
	 */
	public PageRef findPageRef(int fieldNumber, int x, int y)
	{
		PageRequest pageRequest = new PageRequest();
		pageRequest.setChartDrilldown(filter, IntArrays.extractArray(pageRef), fieldNumber - pageBase, x, y);
		return findPageRefByRequest(pageRequest);
	}

	public PageRef findPageRefAt(int fieldNumber, int x, int y)
	{
		PageRequest pageRequest = new PageRequest();
		pageRequest.setMapDrilldown(filter, IntArrays.extractArray(pageRef), fieldNumber - pageBase, x, y);
		return findPageRefByRequest(pageRequest);
	}

	/**
	 * The returned reference is built from the reply's text and int array and belongs to this
	 * node.
	 */
	private PageRef findPageRefByRequest(PageRequest pageRequest)
	{
		ServerMessage request = sendRequest(pageRequest);
		if (request == null)
		{
			return null;
		}
		return new PageRef(request.getText(), request.getIntArray(), this);
	}

	public PageRef getPageRef()
	{
		return pageRef;
	}

	/**
	 * Export needs document support, plus filtered-export support when a filter is set and
	 * drilled-export support when a reference is set.
	 */
	public boolean canExport(int format)
	{
		return document.canExport() && (filter == null || document.canExportFiltered()) &&
			   (pageRef == null || document.canExportDrilled());
	}

	/**
	 * Blocks until the export message ends, then reports ExportCompletedText through
	 * host.showError only for command code 0 when the export was not stopped.
	 */
	public void exportToFile(int format, int begin, int end, int exportMargin, File f)
	{
		ReportStrings strings = host.getState();
		PageRequest pageRequest = new PageRequest();
		pageRequest.setExport(filter, IntArrays.extractArray(pageRef), begin, end, exportMargin);
		FileExportRequest request = new FileExportRequest(host, registry, document, f);
		request.addObserver(this);
		request.setVerbose(cacheable);
		document.send(pageRequest, request);
		request = waitForExport(request);
		if (request != null && request.getCommandCode() == 0 && !request.isStopped())
		{
			host.showError(strings.ExportCompletedText);
		}
	}

	/**
	 * Same wait loop as sendRequest, but code 0 is enough to return the message even if it never
	 * started.
	 */
	private FileExportRequest waitForExport(FileExportRequest request)
	{
		while (true)
		{
			synchronized (this)
			{
				if (request.isDone() || request.isStopped())
				{
					break;
				}
				try
				{
					wait();
				}
				catch (InterruptedException e)
				{
				}
			}
		}
		request.removeObserver(this);
		if (request.getCommandCode() == 0)
		{
			return request;
		}
		else if (request.getCommandCode() == 55)
		{
			host.refresh();
		}
		else if (request.getCommandCode() == 54)
		{
			host.stop();
		}
		return null;
	}

	/**
	 * Acts only when the host has a URL. It builds the same export request, asks the document for
	 * an export URL and opens it under "_blank"; a malformed URL is printed and otherwise ignored.
	 */
	public void openUrl(int aFormat, int aBegin, int aEnd, int aExportMargin)
	{
		if (host.getUrl() != null)
		{
			PageRequest pageRequest = new PageRequest();
			pageRequest.setExport(filter, IntArrays.extractArray(pageRef), aBegin, aEnd, aExportMargin);
			String url = document.getExportUrl(pageRequest);
			if (url != null)
			{
				try
				{
					host.loadWithTitle(new URL(url), "_blank");
				}
				catch (MalformedURLException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	public boolean isEnabled(int aFormat)
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public String describe()
	{
		return "UniDocument #" + instanceNumber;
	}

	/**
	 * Wakes every thread blocked in this node's wait loops; each rechecks its own message's state.
	 */
	public synchronized void onEvent(RecordConsumer consumer)
	{
		notifyAll();
	}

}
