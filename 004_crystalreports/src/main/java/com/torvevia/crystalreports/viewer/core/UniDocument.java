/*
 * Presents one report channel as a paged document, plus derived views narrowed by a shape or a
 * filter. Pages, group trees, formats, strings and exports are fetched by dispatching Context
 * requests to the channel, with a block or record as the receiver. Callers then wait on this
 * object's monitor until onEvent's notifyAll wakes them and the receiver reports done or finished.
 * Results are stored in blockCache and raise maxPage, and finished becomes true once a total page
 * count is known. Shape views send position, format and group lookups to their root parent and
 * reuse its group block. Public page positions are absolute and have pageNumber subtracted before
 * use.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class UniDocument extends ReportDocument {
    private ReportChannel source;
    /**
     * Page offset: public methods subtract it from incoming positions, and getPageCount, getStatus
     * and countPages add it back. setPageNumber also moves the block cache's base page.
     */
    private int pageNumber;
    private int offset;
    private boolean ready;
    /**
     * Root document of a shape view; when set, position, shape, format and group lookups are
     * forwarded to it.
     */
    private UniDocument parent;
    /**
     * Document whose filter(Filter) created this view; refresh() removes this view from that
     * document's children.
     */
    private UniDocument owner2;
    private Filter filter;
    private Shape shape;
    /**
     * Views built by the two filter methods, searched first so a matching shape or filter reuses
     * its existing view.
     */
    private Vector children = new Vector();
    private BlockCache blockCache = new BlockCache();
    /**
     * Highest page seen so far; only updateMax raises it, and reset puts it back to 0.
     */
    private int maxPage;
    /**
     * True once a block or count reply gave the total page count; searches then stop past maxPage
     * and cache lookups run with cache false.
     */
    private boolean finished;
    private boolean enabled = true;
    /**
     * Group tree block. A shape view borrows it from the root; reset(true) nulls it, which makes
     * the group wait loops return early.
     */
    private PageBlock cached;
    /**
     * Shared counter that numbers PageWatcher instances.
     */
    static int instanceCount = 1;

    public UniDocument(Owner owner, Settings settings,
	    ReportChannel source, int pageNumber, boolean blocking) {
	super(owner, settings);
	this.source = source;
	this.pageNumber = pageNumber;
	// The blocking flag is passed to dispatched receivers through setBlocking or the Block
	// constructor.
	ready = blocking;
    }

    public UniDocument(Owner owner, Settings settings,
	    ReportChannel source, UniDocument parent,
	    UniDocument child, Filter filter, Shape shape) {
	// Derived views start at page offset 0 with blocking on.
	this(owner, settings, source, 0, true);

	this.parent = parent;
	owner2 = child;
	this.filter = filter;
	this.shape = shape;
    }

    public int getPosition() {
	if (parent != null) {
	    return parent.getPosition();
	}
	return position;
    }

    public int getPageNumber() {
	return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
	this.pageNumber = pageNumber;
	blockCache.setBasePage(this.pageNumber);
    }

    public int getOffset() {
	return offset;
    }

    public void setOffset(int offset) {
	this.offset = offset;
    }

    public void markFinished() {
    }

    public ReportChannel getCurrentPage() {
	return source;
    }

    public String getName() {
	return source.getReportName();
    }

    public String getTitle() {
	return source.getReportTitle();
    }

    public String getDescription() {
	return source.getReportDescription();
    }

    public int getPageCount() {
	return pageNumber + 1;
    }

    public int getStatus() {
	// Offset plus highest known page, e.g. offset 10 with maxPage 4 gives 14.
	return pageNumber + getMaxPage();
    }

    public int getMaxPage() {
	return maxPage;
    }

    private void finishAt(int maxPage) {
	finished = true;
	updateMax(maxPage);
    }

    /**
     * Raises maxPage only when the value grows and notifies the listener only then, so equal or
     * lower values fire no contentChanged.
     */
    private void updateMax(int maxPage) {
	if (maxPage > this.maxPage) {
	    this.maxPage = maxPage;

	    if (listener != null) {
		listener.contentChanged();
	    }
	}
    }

    public boolean isReady() {
	return ready && isFinished();
    }

    public boolean isFinished() {
	return finished;
    }

    /**
     * Shape views always hang off the root, so a call on a view is forwarded to its parent.
     */
    public synchronized ReportDocument filter(Shape shape) {
	if (parent != null) {
	    return parent.filter(shape);
	}

	for (Enumeration i = children.elements(); i.hasMoreElements();) {
	    UniDocument child = (UniDocument) i.nextElement();

	    // Reuse an existing view whose shape has the same index.
	    if (child.shape != null && child.shape
		    .compareIndex(shape.getIndex()) == 0) {
		return child;
	    }
	}

	// Use the shape held by the loaded group tree for this index, if there is one.
	Shape cached = getFormatFor(shape.getIndex());

	if (cached != null) {
	    shape = cached;
	}

	// The new view keeps this filter and copies dirty, maxPages and enabled.
	UniDocument child = new UniDocument(owner, settings,
		source, this, null, filter, shape);
	child.setDirty(dirty);
	child.setMaxPages(maxPages);
	child.setEnabled(enabled);

	children.addElement(child);

	return child;
    }

    public Filter getFilter(int level) {
	return filter;
    }

    /**
     * Filter views are matched with Filter.matches. The new view records this document as owner2
     * rather than parent, so it keeps its own position and group tree.
     */
    public synchronized ReportDocument filter(Filter filter) {
	for (Enumeration i = children.elements(); i.hasMoreElements();) {
	    UniDocument child = (UniDocument) i.nextElement();

	    if (child.filter != null && child.filter.matches(filter)) {
		return child;
	    }
	}

	UniDocument child = new UniDocument(owner, settings,
		source, null, this, filter, null);
	child.setDirty(dirty);
	child.setMaxPages(maxPages);
	child.setEnabled(enabled);

	children.addElement(child);

	return child;
    }

    /**
     * Detaching the view from its creator's list makes the next filter call build a fresh one.
     */
    public synchronized void refresh() {
	if (parent != null) {
	    parent.children.removeElement(this);
	} else if (owner2 != null) {
	    owner2.children.removeElement(this);
	}
    }

    public String getKey() {
	return ((source.isSecured())
		? source.getSecurityKey() : null);
    }

    /**
     * Only a secured channel that accepts the password is unlocked; the cache is cleared and the
     * channel state reset so pages are fetched again.
     */
    public boolean setOption(int level, String password) {
	if (source.isSecured() &&
		source.matches(password)) {
	    close();
	    source.resetState();
	    return true;
	}
	return false;
    }

    public boolean setOptions(String[] passwords) {
	// Only the first password is used; a null array passes null.
	return setOption(0, (passwords == null)
		? null : passwords[0]);
    }

    public void setValue(int level, SortSpec value) {
	// isFullReset decides whether the group block is dropped along with the page cache.
	reset(value.isFullReset());
	source.applyValue(value);
    }

    public void setValues(int level, Hashtable values) {
	blockCache.saveTo(level, values);
    }

    /**
     * Finds the first page that contains the shape: first among cached done blocks, then by a
     * server shape search, else by rendering one page after another.
     */
    public Block renderPage(PageListener source, Shape shape) {
	int from = blockCache.size();
	boolean found = false;

	// from ends as the first index in 1..size-1 without a done block, or size if all are done;
	// e.g. size 5 with page 3 missing gives 3. Once a gap is seen, found is passed to locateShape
	// as true.
	for (int i = 1; i < blockCache.size(); i++) {
	    Block candidate = blockCache.lookup(i, false, !finished);

	    if (candidate != null && candidate.isDone()) {
		if (candidate.locateShape(shape, found) != null) {
		    blockCache.promote(candidate);
		    return candidate;
		}
	    } else if (!found) {
		from = i;
		found = true;
	    }
	}

	if (this.source.supportsShapeSearch()) {
	    Context request = new Context(owner);
	    request.setShapeRequest(filter, IntArrayUtil
		    .toIntArray(this.shape),
		    IntArrayUtil.toIntArray(shape));

	    RecordContext result = runRequest(request);

	    // Page index 0 in the reply means no match.
	    if (result == null || result.getPageIndex() == 0) {
		return null;
	    }

	    // A match on that page shows the report has at least that many pages.
	    updateMax(result.getPageIndex());

	    return renderPageFull(source, result.getPageIndex(), false,
		    true, true, true, true);
	}

	// Without server search, render pages from the first gap until the shape is found, rendering
	// gives null or the last page is reached.
	for (int i = from; ; i++) {
	    Block candidate = renderPageCore(source, i, false,
		    true, true, true, true);

	    if (candidate == null) {
		return null;
	    }
	    if (candidate.locateShape(shape, false) != null) {
		blockCache.promote(candidate);
		return candidate;
	    }
	    if (candidate.isLastPage()) {
		return null;
	    }
	}
    }

    /**
     * position is absolute; e.g. with pageNumber 10, position 12 starts the search at local page
     * 2.
     */
    public Block renderPage(PageListener source, String name, int position) {
	return renderPageNamed(source, name, position - pageNumber);
    }

    private Block renderPageNamed(PageListener source, String name, int position) {
	// Past the known last page nothing can match.
	if (finished && (position > maxPage)) {
	    return null;
	}

	// Scans done cached blocks from position. The first missing or unfinished block sets the start
	// for the server or sequential search; if all are cached, from stays at least size.
	int from = Math.max(position, blockCache.size());

	for (int i = position; i < blockCache.size(); i++) {
	    Block candidate = blockCache.lookup(i, false, !finished);

	    if (candidate == null || !candidate.isDone()) {
		from = i;
		break;
	    }
	    if (candidate.locateText(name, 0) != null) {
		blockCache.promote(candidate);
		return candidate;
	    }
	    if (candidate.isLastPage()) {
		return null;
	    }
	}

	if (this.source.supportsTextSearch()) {
	    Context request = new Context(owner);
	    request.setRequestPage(filter, IntArrayUtil
		    .toIntArray(this.shape), from, name);

	    RecordContext result = runRequest(request);

	    if (result == null || result.getPageIndex() == 0) {
		return null;
	    }

	    updateMax(result.getPageIndex());

	    return renderPageFull(source, result.getPageIndex(), false,
		    true, true, true, true);
	}

	// Same sequential fallback as in the shape search.
	for (int i = from; ; i++) {
	    Block candidate = renderPageCore(source, i, false,
		    true, true, true, true);

	    if (candidate == null) {
		return null;
	    }
	    if (candidate.locateText(name, 0) != null) {
		blockCache.promote(candidate);
		return candidate;
	    }
	    if (candidate.isLastPage()) {
		return null;
	    }
	}
    }

    /**
     * position[0] carries the start offset in and the match offset out. Only channels with span
     * search can give a block; others get null.
     */
    public Block renderPage(PageListener source, String name,
	    int limit, int[] position) {
	return renderPageNamedWith(source, name, limit - pageNumber,
		position);
    }

    private Block renderPageNamedWith(PageListener source, String name,
	    int limit, int[] position) {
	if (finished && (limit > maxPage)) {
	    return null;
	}

	if (this.source.supportsSpanSearch()) {
	    Context request = new Context(owner);
	    request.setSearchRequest(filter, IntArrayUtil
		    .toIntArray(shape), name, limit,
		    position[0]);

	    RecordContext result = runRequest(request);

	    if (result == null || result.getPageIndex() == 0) {
		return null;
	    }

	    updateMax(result.getPageIndex());

	    position[0] = result.getMatchOffset();

	    return renderPageFull(source, result.getPageIndex(), false,
		    true, true, true, true);
	}

	return null;
    }

    public Block renderPage(PageListener source, int position, boolean wait,
	    boolean cache, boolean focus, boolean use) {
	return renderPageFull(source, position - pageNumber, wait,
		cache, focus, use, true);
    }

    /**
     * The block is promoted in the cache whenever the caller uses or focuses it.
     */
    private Block renderPageFull(PageListener source, int position, boolean wait,
	    boolean cache, boolean focus, boolean use,
	    boolean dropFinished) {
	Block candidate = renderPageCore(source, position, wait,
		cache, focus, use, dropFinished);

	if (use || focus) {
	    blockCache.promote(candidate);
	}

	return candidate;
    }

    /**
     * Central page fetch. A cached block is returned as is when done, or when the caller won't use
     * it and it has a result. Otherwise it is fetched synchronously (use or focus), or a
     * PageWatcher is left to deliver it later.
     */
    private Block renderPageCore(PageListener source, int position, boolean wait,
	    boolean cache, boolean focus, boolean use, boolean dropFinished) {
	// With the total known, cache is passed as false to the lookup and the request.
	if (finished) {
	    cache = false;
	}

	Block candidate = blockCache.lookup(position, wait, cache);

	// Not in the cache: build a fresh block for this channel.
	if (candidate == null) {
	    candidate = new Block(owner, settings, this,
		    this.source, pageNumber, ready);
	}
	// Equivalent to isDone() || (!use && hasResult()).
	if (candidate.isDone() || !(use || !candidate.hasResult())) {
	    return candidate;
	}
	if (use || focus) {
	    // Synchronous path: this document watches the block, and await blocks the thread until the
	    // block has a result or ends.
	    attach(this, candidate, position, wait, cache);
	    await(source, candidate, use);

	    if (candidate.isFinished()) {
		// dropFinished decides whether a finished block is returned or turned into null.
		candidate = dropFinished ? null : candidate;
	    } else if (candidate.hasResult()) {
		// A stale copy used without waiting is fetched again, with focus and use forced on, if the
		// channel allows refetch.
		if (use && !wait && candidate.isStaleCopy() &&
			this.source.allowsRefetch()) {
		    return renderPageCore(source, position, false,
			    cache, true, true, dropFinished);
		}
	    } else {
		// No result and not finished: nothing to show.
		candidate = null;
	    }
	} else {
	    // Async path: on the next event the PageWatcher calls complete, which stores the block or
	    // marks the position failed. The pending block is returned at once.
	    attach(new PageWatcher(source, candidate, position),
		    candidate, position, wait, cache);
	    blockCache.putPending(candidate, position, wait, cache);
	}

	return candidate;
    }

    /**
     * Absolute count, e.g. offset 10 and 4 local pages gives 14.
     */
    public int countPages(PageListener source) {
	return pageNumber + computePageNumber(source);
    }

    /**
     * Tries the cheapest source first: the known total, then a server count request, then
     * rendering pages up to the last one.
     */
    private int computePageNumber(PageListener source) {
	if (finished) {
	    return maxPage;
	}
	if (!finished &&
		this.source.supportsPageCount()) {
	    Context request = new Context(owner);
	    request.setCountRequest(filter,
		    IntArrayUtil.toIntArray(shape));

	    RecordContext result = runRequest(request);

	    if (result == null || result.getPageIndex() == 0) {
		return maxPage;
	    }

	    // The count reply fixes the total, so later calls return at once.
	    finishAt(result.getPageIndex());

	    return maxPage;
	}

	// Starts near the end of the cache; e.g. size 4 starts at page 3, and an empty cache starts at
	// 1.
	int i = Math.max(1, blockCache.size() - 1);

	while (true) {
	    // With wait true and use false, each page goes through await and applyResult, so maxPage
	    // and finished update as pages arrive.
	    Block candidate = renderPageCore(source, i, true,
		    true, true, false, true);

	    if (candidate == null) {
		return maxPage;
	    }
	    if (candidate.isLastPage()) {
		blockCache.promote(candidate);
		return maxPage;
	    }

	    // once the total is known, jump straight to the last page
	    if (finished) {
		i = maxPage;
	    } else {
		i++;
	    }
	}
    }

    /**
     * limits[0] is turned back into an absolute page after the local search.
     */
    public Block renderPage(PageListener source, int position, int[] limits,
	    int[] spread) {
	Block result = renderPageTracked(source, position - pageNumber,
		limits, spread);

	limits[0] += pageNumber;

	return result;
    }

    /**
     * Asks blockCache.locate for the page that holds position and renders it without cache. This
     * repeats while the block is not finished and spread[0] is -1; finished blocks are kept, not
     * dropped.
     */
    private Block renderPageTracked(PageListener source, int position,
	    int[] limits, int[] spread) {
	do {
	    blockCache.locate(position, limits, spread);

	    if (finished && (limits[0] > maxPage)) {
		return null;
	    }

	    Block candidate = renderPageFull(source, limits[0], false,
		    false, true, true, false);

	    if (candidate == null) {
		return null;
	    }

	    if (candidate.isFinished() || (spread[0] != -1)) {
		return candidate;
	    }
	} while (true);
    }

    /**
     * dispatch chooses a direct request that bypasses the cache; otherwise the cache is cleared
     * and the page is fetched through it.
     */
    public Block renderPage(PageListener source, int position, boolean dispatch) {
	return renderPageLocal(source, position - pageNumber, dispatch,
		false);
    }

    private Block renderPageLocal(PageListener source, int position, boolean rewind,
	    boolean complete) {
	this.source.resetState();

	// Direct request: on success, applyBlock clears the cache and sets maxPage from this block,
	// which then seeds the cache alone.
	if (rewind) {
	    Block candidate = new Block(owner, settings, this,
		    this.source, pageNumber, ready);
	    candidate.setWatcher(this);
	    candidate.setBlocking(ready);

	    Context request = new Context(owner);
	    request.setPageRequest(position, complete, true, true, true);

	    this.source.dispatch(request, candidate);

	    await(source, candidate, false);

	    if (candidate.hasResult()) {
		applyBlock(candidate);
		blockCache.promote(candidate);
		return candidate;
	    }
	    return null;
	}

	// Clearing also resets maxPage and finished, so the page is fetched again.
	close();

	return renderPageFull(source, position, true, true, true,
		false, true);
    }

    /**
     * Like renderPage with dispatch true, but the request asks for the complete page.
     */
    public Block reloadPage(PageListener source, int position) {
	return renderPageLocal(source, position - pageNumber, true, true);
    }

    public void close() {
	reset(true);
    }

    /**
     * partial true also drops the group block; loadGroupBlock and waitForGroupBlock notice the
     * null after waking and return.
     */
    public void reset(boolean partial) {
	blockCache.clear();
	maxPage = 0;
	finished = false;

	if (partial) {
	    cached = null;
	}

	if (listener != null) {
	    listener.contentChanged();
	}
    }

    /**
     * Clears everything before recording the block: a page number marks the total as known,
     * otherwise its position only raises maxPage.
     */
    public void applyBlock(Block candidate) {
	close();

	if (candidate.hasPageNumber()) {
	    finishAt(candidate.getPageNumber());
	} else {
	    updateMax(candidate.getPosition());
	}
    }

    public void flush() {
	close();
    }

    /**
     * Blocking request: waits on this monitor until the record is done or finished, woken by
     * onEvent. Interrupts are ignored and the wait resumes. It returns null when there is no
     * result or the error code is nonzero, after calling owner.onPrompt for code 55 or
     * owner.onRetry for code 54.
     */
    private RecordContext runRequest(Context request) {
	RecordContext result = new RecordContext(owner, settings,
		source);
	result.setWatcher(this);
	result.setBlocking(ready);

	source.dispatch(request, result);

	do {
	    synchronized (this) {
		if (result.isDone() || result.isFinished()) {
		    break;
		}
		try {
		    wait();
		} catch (InterruptedException ie) {
		}
	    }
	} while (true);

	result.attachTo(this);

	if (!result.hasResult() || (result.getErrorCode() != 0)) {
	    if (result.getErrorCode() == 55) {
		owner.onPrompt();
	    } else if (result.getErrorCode() == 54) {
		owner.onRetry();
	    }
	    return null;
	}

	return result;
    }

    /**
     * A block that already has a pending request is not dispatched again, so several callers on
     * one page share one request; the watcher is still replaced.
     */
    private synchronized void attach(PageListener listener,
	    Block candidate, int position, boolean wait, boolean cache) {
	candidate.setWatcher(listener);

	if (candidate.getPendingRequest() != null) {
	    return;
	}

	Context request = new Context(owner);
	request.setRequest(filter, IntArrayUtil.toIntArray(shape),
		position, wait, cache, blockCache.hintFor(position));

	source.dispatch(request, candidate);
    }

    /**
     * hold true waits until the block is done or finished. hold false also stops at a partial
     * result and gives the block's watcher role to source.
     */
    private void await(PageListener source, Block candidate, boolean hold) {
	do {
	    synchronized (this) {
		if (!candidate.isDone()) {
		    if (!hold && candidate.hasResult()) {
			if (source != null) {
			    candidate.setWatcher(source);
			}
		    } else if (!candidate.isFinished()) {
			try {
			    wait();
			} catch (InterruptedException ie) {
			}
			continue;
		    }
		}
	    }

	    // Any result is stored and applied to maxPage before the error codes are checked.
	    candidate.attachTo(this);

	    if (candidate.hasResult()) {
		applyResult(candidate);
	    }
	    if (candidate.getErrorCode() == 55) {
		owner.onPrompt();
	    } else if (candidate.getErrorCode() == 54) {
		owner.onRetry();
	    }
	    break;
	} while (true);
    }

    /**
     * Runs from a PageWatcher event. A block with a result is stored and passed to the listener's
     * onPage; a block without one is recorded in the cache as failed at that position.
     */
    synchronized void complete(PageListener source, Block candidate,
	    int position) {
	if (candidate.hasResult()) {
	    applyResult(candidate);

	    if (source != null) {
		candidate.setWatcher(source);
		source.onPage(candidate);
	    }
	} else {
	    blockCache.putFailed(candidate, position);
	}

	if (candidate.getErrorCode() == 55) {
	    owner.onPrompt();
	} else if (candidate.getErrorCode() == 54) {
	    owner.onRetry();
	}
    }

    private synchronized void applyResult(Block candidate) {
	blockCache.store(candidate);

	if (candidate.hasPageNumber()) {
	    finishAt(candidate.getPageNumber());
	} else {
	    updateMax(candidate.getPosition());
	}
    }

    /**
     * Null when no group block is available, otherwise a one-element array.
     */
    public PageBlock[] getGroups(PageListener source) {
	PageBlock group = getGroupBlock(source);

	if (group == null) {
	    return null;
	}

	return new PageBlock[]{group};
    }

    public PageBlock getGroupBlock(PageListener source) {
	return resolveGroupBlock(source, shape);
    }

    /**
     * The root builds and loads the group block on first use. A shape view borrows the root's
     * block, narrowed by setShape when it has a result, and retains it. Later calls with a shape
     * expand its ancestors and reload the block if the shape is stale.
     */
    private PageBlock resolveGroupBlock(PageListener source, Shape shape) {
	if (cached == null) {
	    if (parent != null) {
		cached = parent.resolveGroupBlock(source,
			shape);

		if (cached != null) {
		    if (cached.hasResult()) {
			cached =
				cached.setShape(shape);
		    }
		    cached.retain();
		}
		// A shape view returns the borrowed block without the error-code checks below.
		return cached;
	    }

	    cached = new PageBlock(owner, settings, this,
		    this.source);

	    loadGroupBlock(source, IntArrayUtil
		    .toIntArray(shape));
	} else if (shape != null) {
	    applyPrefix(shape.getIndex());

	    if (shape.isStale()) {
		if (!cached.isDone()) {
		    waitForGroupBlock();
		}

		cached.setValid(false);
		cached.clearEntries();

		// A null listener makes loadGroupBlock wait until the reload is done or finished.
		loadGroupBlock(null, IntArrayUtil
			.toIntArray(shape));
	    }
	}

	if (cached == null) {
	    return null;
	}
	if (cached.hasResult()) {
	    return cached;
	}

	if (cached.getErrorCode() == 55) {
	    owner.onPrompt();
	} else if (cached.getErrorCode() == 54) {
	    owner.onRetry();
	}

	return null;
    }

    /**
     * Dispatches a group request for index and waits. With a listener it stops at the first
     * partial result and passes the watcher to that listener; if a reset nulls cached during the
     * wait, it returns without attaching.
     */
    private void loadGroupBlock(PageListener source, int[] index) {
	cached.setWatcher(this);
	cached.setBlocking(ready);

	Context request = new Context(owner);
	request.setGroupRequest(filter, index);

	this.source.dispatch(request, cached);

	do {
	    synchronized (this) {
		if (cached.isDone()) {
		    break;
		}
		if (cached.isFinished()) {
		    break;
		}
		if (cached.hasResult() && (source != null)) {
		    cached.setWatcher(source);
		    break;
		}
		try {
		    wait();

		    if (cached == null) {
			return;
		    }
		} catch (InterruptedException ie) {
		}
	    }
	} while (true);

	cached.attachTo(this);
    }

    /**
     * Waits for a group load already in flight, without dispatching a new one.
     */
    private void waitForGroupBlock() {
	cached.setWatcher(this);

	do {
	    synchronized (this) {
		if (cached.isDone()) {
		    break;
		}
		if (cached.isFinished()) {
		    break;
		}
		try {
		    wait();

		    if (cached == null) {
			return;
		    }
		} catch (InterruptedException ie) {
		}
	    }
	} while (true);

	cached.attachTo(this);
    }

    public void expandGroup(PageListener source, Shape shape) {
	expandGroupPath(source, IntArrayUtil.toIntArray(shape));
    }

    /**
     * Always runs on the root. Reloads the group tree when the path has no shape yet or its shape
     * is stale.
     */
    private void expandGroupPath(PageListener source, int[] index) {
	if (parent != null) {
	    parent.expandGroupPath(source, index);
	    return;
	}

	applyPrefix(index);

	Shape cachedShape = cached.findShape(index);

	if ((cachedShape == null) || cachedShape.isStale()) {
	    // Any load in flight is awaited before the entries are cleared and a new request goes out.
	    if (!cached.isDone()) {
		waitForGroupBlock();
	    }

	    cached.setValid(false);
	    cached.clearEntries();

	    loadGroupBlock(source, index);
	}
    }

    // loads the enclosing groups of the given path first
    private void applyPrefix(int[] index) {
	// For [2, 5, 1] this expands [2, 5], whose own call expands [2]; a path of length 0 or 1 does
	// nothing.
	if ((index != null) && (index.length > 1)) {
	    int[] parent =
		    new int[index.length - 1];

	    for (int i = 0; i < (index.length - 1); i++) {
		parent[i] = index[i];
	    }

	    // this is passed as the listener, so each ancestor load stops at its first partial result.
	    expandGroupPath(this, parent);
	}
    }

    /**
     * Looks in the root's group tree; null while no group block exists.
     */
    public Shape getFormatFor(int[] index) {
	if (parent != null) {
	    return parent.getFormatFor(index);
	}

	if (cached == null) {
	    return null;
	}

	return cached.findShape(index);
    }

    /**
     * index is absolute; the request also carries this view's filter and shape.
     */
    public Shape getFormat(int index, int containment, int depth) {
	Context query = new Context(owner);
	query.setFormatRequest(filter, IntArrayUtil.toIntArray(shape),
		index - pageNumber, containment, depth);

	return resultShape(query);
    }

    public Shape getFormatRange(int index, int containment, int depth) {
	Context query = new Context(owner);
	query.setRequestRange(filter, IntArrayUtil.toIntArray(shape),
		index - pageNumber, containment, depth);

	return resultShape(query);
    }

    /**
     * A missing or empty shape path means no format; otherwise a Shape bound to this document is
     * built from the reply.
     */
    private Shape resultShape(Context context) {
	RecordContext result = runRequest(context);

	if (result == null) {
	    return null;
	}
	if ((result.getShapePath() == null) ||
		(result.getShapePath().length == 0)) {
	    return null;
	}

	return new Shape(result.getShapeKind(), result.getShapePath(), this);
    }

    public Shape getShape() {
	return shape;
    }

    /**
     * A filter or shape view is shown only if the channel supports that kind of view.
     */
    public boolean isVisible(int platformHint) {
	return (source.isViewable() &&
		((filter == null) || source.supportsFilter()) &&
		((shape == null) || source.supportsShapes()));
    }

    /**
     * Dispatches a string request and waits. An error or a finished consumer gives null, otherwise
     * the consumer's result.
     */
    public String getString(int platformHint, String name, String argument) {
	owner.getLocaleStrings();

	Context request = new Context(owner);
	request.setStringRequest(filter, IntArrayUtil.toIntArray(shape),
		name, argument);

	StringResultConsumer result = new StringResultConsumer(owner,
		settings, source);
	result.setWatcher(this);
	result.setBlocking(ready);

	source.dispatch(request, result);

	result = (StringResultConsumer) awaitJob(result);

	if ((result == null) || (result.getErrorCode() != 0) ||
		result.isFinished()) {
	    return null;
	}

	return result.getResult();
    }

    public void exportPage(int platformHint, int id, int index,
	    int duration, File target) {
	// After a successful export, the owner is set to the locale id read here before dispatching.
	LocaleStrings strings = owner.getLocaleStrings();
	Context request = new Context(owner);
	request.setRequestSpan(filter, IntArrayUtil
		.toIntArray(shape), id, index, duration);

	// The target file goes with the receiver, not with the request.
	ExportFile result = new ExportFile(owner, settings,
		source, target);
	result.setWatcher(this);
	result.setBlocking(ready);

	source.dispatch(request, result);

	result = (ExportFile) awaitJob(result);

	if ((result == null) || (result.getErrorCode() != 0) ||
		result.isFinished()) {
	    return;
	}

	owner.selectLocale(strings.localeId);
    }

    /**
     * Same wait loop as runRequest, but it fails only on a nonzero error code; callers also check
     * isFinished.
     */
    private RecordContext awaitJob(RecordContext context) {
	do {
	    synchronized (this) {
		if (context.isDone() ||
			context.isFinished()) {
		    break;
		}

		try {
		    wait();
		} catch (InterruptedException ie) {
		}
	    }
	} while (true);

	context.attachTo(this);

	if (context.getErrorCode() != 0) {
	    if (context.getErrorCode() == 55) {
		owner.onPrompt();
	    } else if (context.getErrorCode() == 54) {
		owner.onRetry();
	    }
	    return null;
	}

	return context;
    }

    public void setViewport(int platformHint, int id, int index,
	    int duration) {
	// Without a host nothing happens; otherwise the channel builds a URL for the span and the
	// owner opens it in a "_blank" target.
	if (owner.getHost() != null) {
	    Context request = new Context(owner);
	    request.setRequestSpan(filter, IntArrayUtil
		    .toIntArray(shape), id, index, duration);

	    String url = source.dispatchUrl(request);

	    if (url != null) {
		try {
		    owner.showUrl(new URL(url),
			    "_blank");
		} catch (MalformedURLException mue) {
		    mue.printStackTrace();
		}
	    }
	}
    }

    public boolean isSupported(int platformHint) {
	return enabled;
    }

    public void setEnabled(boolean enabled) {
	this.enabled = enabled;
    }

    public String describe() {
	return ("UniDocument #" + id);
    }

    /**
     * Events for receivers watched by this document arrive here. notifyAll wakes every waiting
     * loop, and each one rechecks its own condition.
     */
    public synchronized void onEvent(ViewerOptions event) {
	notifyAll();
    }

    /**
     * Listener for an async page fetch: keeps the caller's listener, the block and its local
     * position until the first event.
     */
    private class PageWatcher implements PageListener {
	private PageListener listener;
	private Block page;
	private int pageIndex;
	private int watcherId;

	public PageWatcher(PageListener source, Block candidate,
		int position) {
	    watcherId = instanceCount++;

	    listener = source;
	    page = candidate;
	    pageIndex = position;
	}

	public String describe() {
	    return ("PageWatcher #" + watcherId);
	}

	/**
	 * Passes the block to complete, which stores it or marks it failed and informs the listener.
	 */
	public void onEvent(ViewerOptions event) {
	    page.attachTo(this);
	    complete(listener, page, pageIndex);
	}
    }
}
