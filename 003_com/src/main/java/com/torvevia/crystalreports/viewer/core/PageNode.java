/*
 * Keeps one report view node and turns each page, search, count, tree, hit-test, string and export
 * query into an ErrorListener command submitted to the ReportDocument source. The node holds a
 * page cache, a known extent with a completeness flag, child nodes and a lazily loaded document
 * tree. Page requests go through fetchPageCore: on a cache miss it schedules a render, then either
 * blocks in waitForPage or hands the page to a PageWatcher to finish asynchronously. The blocking
 * waits run in synchronized loops around wait(), woken by onNotify's notifyAll, because this node
 * registers as a listener on each result. Children created by filter send tree and filter lookups
 * to their parent, while children created by key keep a previous link that detach uses.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * UniDocument的实现:维护页面缓存和文档树,并把请求（命令）对象发送到后台报表。
 */

class PageNode extends ReportSession
{
    private ReportDocument source; //后台报表引用

    /**
     * Base page number of this node: public page numbers become cache offsets by subtracting it,
     * and getPageCount adds it back.
     */
    private int pageNumber;

    /**
     * Subtracted from absolute offsets in findPageByOffset, then added to the returned page[0].
     */
    private int charPosition;

    /**
     * Copied onto each consumer and page built here; isLastPage can only be true when this is set.
     */
    private boolean topLevel;

    private PageNode parent; //如果是子UniDocument，指向父节点

    private PageNode previous; //通过findOrCreateChildByKey创建此节点的节点

    /**
     * Element key sent with every command; findOrCreateChildByKey matches existing children on it.
     */
    private ReportElement searchKey;

    /**
     * Filter whose encoded path goes into every command; findOrCreateChild matches children on its
     * path.
     */
    private PageFilter filter;

    private Vector children; //子节点列表
    private PageCache pageCache; //页面缓存区

    /**
     * Only grows through updateExtent; clearState resets it to zero.
     */
    private int extent; //已知的页数

    private boolean complete; //是否已读到报表尾

    private boolean visible;

    /**
     * Null until loadDocument or refreshWithKey creates it; when clearState(true) drops it, a
     * thread blocked waiting for the tree returns.
     */
    private TotallerTree result; //文档树

    /**
     * Shared counter that gives each PageWatcher its id for describe.
     */
    static int instanceCounter = 1;
    
    /**
     * Root-style node with an empty cache and child list, visible by default.
     */
    public PageNode(ReportContext applicationHooks,
                         ListenerRegistry listenerRegistry,
                         ReportDocument source,
                         int pageNumber,
                         boolean isTopLevel)
    {
        super(applicationHooks, listenerRegistry);  //调用基类ReportSession的构造函数
        this.children = new Vector();
        this.pageCache = new PageCache();
        this.visible = true;

        this.source = source;
        this.pageNumber = pageNumber;
        this.topLevel = isTopLevel;
    }

    /**
     * Always starts at page number 0 with topLevel true; findOrCreateChild passes a parent and a
     * null previous, while findOrCreateChildByKey does the reverse.
     */
    public PageNode(ReportContext applicationHooks,
                         ListenerRegistry listenerRegistry,
                         ReportDocument source,
                         PageNode parent,
                         PageNode previous,
                         ReportElement searchKey,
                         PageFilter filter)
    {
        this(applicationHooks, listenerRegistry, source, 0, true);
        this.parent = parent;
        this.previous = previous;
        this.searchKey = searchKey;
        this.filter = filter;
    }

    /**
     * Walks up the parent links, so every filter child reports the root's rootPageNumber, a field
     * inherited from ReportSession.
     */
    public int getRootPageNumber()
    {
        if (parent != null)
            return parent.getRootPageNumber();

        return rootPageNumber;
    }

    public int getPageNumber()
    {
        return pageNumber;
    }

    public void setPageNumber(int value)
    {
        pageNumber = value;
        pageCache.setPageNumber(pageNumber);
    }

    public int getCharPosition()
    {
        return charPosition;
    }

    public void setCharPosition(int value)
    {
        charPosition = value;
    }

    public void onEmpty()
    {
    }

    public ReportDocument getSource()
    {
        return source;
    }

    public String getSourceName()
    {
        return source.getName();
    }

    public String getSourceTitle()
    {
        return source.getTitle();
    }

    public String getSourceId()
    {
        return source.getId();
    }

    public int getNextPageNumber()
    {
        return pageNumber + 1;
    }

    public int getEndPageNumber()
    {
        return pageNumber + getExtent();
    }

    public int getExtent()
    {
        return extent;
    }

    /**
     * Sets complete before growing the extent, so a listener notified inside updateExtent already
     * sees the report as complete; a smaller total does not shrink the extent.
     */
    private void markComplete(int value)
    {
        complete = true;
        updateExtent(value);
    }

    /**
     * The extent only increases: with extent 5, a value of 3 is ignored, while 8 sets it to 8 and
     * notifies extentListener.
     */
    private void updateExtent(int value)
    {
        if (value > extent)
        {
            extent = value;
            if (extentListener != null)
                extentListener.extentChanged();

        }
    }

    /**
     * True only for a top-level node that has seen the report's last page.
     */
    public boolean isLastPage()
    {
        return topLevel && isComplete();
    }

    public boolean isComplete()
    {
        return complete;
    }

    /**
     * Filter children are always kept under the root, so a child forwards the call to its parent.
     * The filter must not be null, since its path is read.
     */
    public synchronized ReportSession findOrCreateChild(PageFilter filter)
    {
        if (parent != null)
        {
            return parent.findOrCreateChild(filter);
        } else
        {
            PageNode child;
            for (Enumeration i = children.elements(); i.hasMoreElements();)
            {
                child = (PageNode)i.nextElement();
                // A comparePath result of 0 counts as the same path; children without a filter,
                // such as key children, are skipped.
                if (child.filter != null && child.filter.comparePath(filter.getPath()) == 0)
                    return child;
            }

            // When a tree is loaded, the tree's own node for this path replaces the given filter,
            // so the new child uses that node.
            PageFilter search = findFilter(filter.getPath());
            if (search != null)
                filter = search;

			//创建子ReportSession
            child = new PageNode(applicationHooks, 
								 listenerRegistry,
                                 source,
                                 this,
                                 null,
                                 searchKey,
                                 filter);
            child.setViewSettings(viewSettings);//复制当前节点的显示设置
            child.setDisplayMode(displayMode);
            child.setVisible(visible);
            children.addElement(child);//保存子节点
            return child;
        }
    }

    public ReportElement getFilter(int i)
    {
        return searchKey;
    }

    /**
     * Runs on whichever node it is called on. A matching key child is reused; otherwise the new
     * child has no parent and has this node as previous, so it loads its own tree and detach
     * removes it from here.
     */
    public synchronized ReportSession findOrCreateChildByKey(ReportElement searchKey)
    {
        PageNode child;
        for (Enumeration i = children.elements(); i.hasMoreElements();)
        {
            child = (PageNode)i.nextElement();
            if (child.searchKey != null && child.searchKey.matches(searchKey))
                return child;
        }

        child = new PageNode(applicationHooks,
							 listenerRegistry,
                             source,
                             null,
                             this,
                             searchKey,
                             null);
        child.setViewSettings(viewSettings);//复制当前节点的显示设置
        child.setDisplayMode(displayMode);
        child.setVisible(visible);
        children.addElement(child);
        return child;
    }

    /**
     * Removes this node from the list of the node that created it, checking parent before
     * previous; a node with neither link is left unchanged.
     */
    public synchronized void detach()
    {
        if (parent != null)
            parent.children.removeElement(this);
        else
        if (previous != null)
            previous.children.removeElement(this);
    }

    public String getSourceUrl()
    {
        if (source.isNavigable())
            return source.getUrl();
        else
            return null;
    }

    /**
     * On success, resetCursor clears the cache, extent and tree before the refresh, so no page
     * from the previous location is served from the cache.
     */
    public boolean tryNavigate(int type, String data)
    {
        if (source.isNavigable() && source.navigate(data))
        {
            resetCursor();
            source.refresh();
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Only the first entry of pageData is used; a null array navigates with null data.
     */
    public boolean navigateTo(String pageData[])
    {
        return tryNavigate(0, pageData != null ? pageData[0] : null);
    }

    /**
     * The cache and extent are always cleared, but the tree only when the hit says so, before the
     * source applies the hit.
     */
    public void applyPatch(int conversationId, PageHit hitObject)
    {
        clearState(hitObject.resetsTree());
        source.applyHit(hitObject);
    }

    public void cacheAttributes(int i, Hashtable attributes)
    {
        pageCache.setAttributes(i, attributes);
    }

	//查找与指定筛选项相符的下一页
    public PageResult findNextMatch(PageListener pageListener, PageFilter filter)
    {
        // Scans the cached offsets from 1 and remembers the first missing or incomplete page as
        // pageOffset. With a cache of size 6 and offset 3 absent, pageOffset becomes 3, and
        // offsets 4 and 5 are still checked with foundHole true.
        int pageOffset = pageCache.size();
        boolean foundHole = false;
        PageResult page;
        for (int offset = 1; offset < pageCache.size(); offset++)
        {
            page = pageCache.get(offset, false, !complete);
            if (page == null || !page.isComplete())
            {
                if (!foundHole)
                {
                    pageOffset = offset;
                    foundHole = true;
                }
                continue;
            }
            if (page.matchFilter(filter, foundHole) != null)
            {
                pageCache.touch(page);
                return page;
            }
        }

        // A source that can search returns the matching page number; it raises the extent, and
        // that page is then fetched with blocking. A null consumer or a result page of 0 means no
        // match.
        if (source.supportsFilterSearch())
        {
            ErrorListener command = new ErrorListener(applicationHooks);
            command.setFilterSearch(searchKey,
                                        FilterEncoder.encode(this.filter),
                                        FilterEncoder.encode(filter));
            ResultConsumer consumer = submitRequest(command);
            if (consumer == null || consumer.getResultPage() == 0)
                return null;
            updateExtent(consumer.getResultPage());
            pageOffset = consumer.getResultPage();
			return fetchPageInternal(pageListener, pageOffset, false, true, true, true, true);
        } else
        {
            // Otherwise pages are fetched one by one from the first hole, or from the cache size
            // when there is none, until a match, a failed fetch or the last page.
            for (; ; pageOffset++)
            {
                page = fetchPageCore(pageListener, pageOffset, false, true, true, true, true);
                if (page == null)
                {
                    return null;
                }
                else
                {
                    if (page.matchFilter(filter, false) != null)
                    {
                        pageCache.touch(page);
                        return page;
                    }
                    if (!page.isLastPage())
                    {
                        continue;
                    }
                    break;
                }
            }

            return null;
        }
    }

	//根据text查询
    public PageResult findPageByText(PageListener listener, String text, int searchStartPage)
    {
        // Converts the absolute start page into an offset relative to this node.
        return searchFrom(listener, text, searchStartPage - pageNumber);
    }

    private PageResult searchFrom(PageListener pageListener, String text, int pageOffset)
    {
        // Nothing can match past the end of a complete report. firstHole starts at the larger of
        // the start offset and the cache size: with start 2 and a cache of size 5 it is 5, unless
        // an earlier hole is found.
        if (complete && pageOffset > extent)
            return null;
        int firstHole = Math.max(pageOffset, pageCache.size());
        PageResult page;
        for (int offset = pageOffset; offset < pageCache.size(); offset++)
        {
            page = pageCache.get(offset, false, !complete);
            if (page == null || !page.isComplete())
            {
                firstHole = offset;
                break;
            }
            if (page.matchText(text, 0) != null)
            {
                pageCache.touch(page);
                return page;
            }
            // Reaching the report's last page ends the search without asking the source.
            if (page.isLastPage())
                return null;
        }

        // firstHole is sent as the start offset of the backend search.
        if (source.supportsTextSearch())
        {
            ErrorListener command = new ErrorListener(applicationHooks);
            command.setTextSearch(searchKey, FilterEncoder.encode(filter),
			firstHole, text);
			
			//由后台执行文本搜索命令
			ResultConsumer consumer = submitRequest(command);
            if (consumer == null || consumer.getResultPage() == 0)
                return null;
            updateExtent(consumer.getResultPage());
            pageOffset = consumer.getResultPage();
			return fetchPageInternal(pageListener, pageOffset, false, true, true, true, true);
        } else
        {
			//逐页执行文本搜索
            for (pageOffset = firstHole; ; pageOffset++)
            {
                // Each fetch blocks until the page is rendered; a page that cannot be produced
                // ends the search with null.
                page = fetchPageCore(pageListener, pageOffset, false, true, true, true, true);
                if (page == null)
                {
                    return null;
                } else
                {
                    if (page.matchText(text, 0) != null)
                    {
                        pageCache.touch(page);
                        return page;
                    }
                    if (!page.isLastPage())
                    {
                        continue;
                    }
                    break;
                }
            }

            return null;
        }
    }

    public PageResult findPageByTextIndex(PageListener listener, String text, int searchStartPage, int idx[])
    {
        // idx[0] is sent with the request and, on a hit, replaced by the result index.
        return searchWithPosition(listener, text, searchStartPage - pageNumber, idx);
    }

	//根据text查索引查询
    private PageResult searchWithPosition(PageListener cardListener, String text, int offsetWithinPage, int idx[])
    {
        // Only the source can do indexed search; without its support the result is null.
        if (complete && offsetWithinPage > extent)
            return null;
        if (source.supportsIndexedSearch())
        {
            ErrorListener command = new ErrorListener(applicationHooks);
            command.setIndexedTextSearch(searchKey, FilterEncoder.encode(filter), text,
                                        offsetWithinPage, idx[0]);
            ResultConsumer search = submitRequest(command);
            if (search == null || search.getResultPage() == 0)
            {
                return null;
            } else
            {
                updateExtent(search.getResultPage());
                idx[0] = search.getResultIndex();
                return fetchPageInternal(cardListener, search.getResultPage(), false, true, true, true, true);
            }
        } else
        {
            return null;
        }
    }

	//获取某页的PageResult
    public PageResult fetchPage(PageListener pageListener, int pageNumber, boolean isPageInfoRequired, boolean isContentsRequired, boolean staleOk, boolean fullRender)
    {
        // fullRender becomes cacheRequired, so true blocks until the page is rendered. false with
        // staleOk false returns at once and leaves rendering to a PageWatcher.
        return fetchPageInternal(pageListener, pageNumber - this.pageNumber, isPageInfoRequired, isContentsRequired, staleOk, fullRender, true);
    }

    private PageResult fetchPageInternal(PageListener pageListener, int pageOffset, boolean isPageInfoRequired, boolean isContentsRequired,
		boolean staleOk, boolean cacheRequired, boolean noExtent)
    {
        PageResult page = fetchPageCore(pageListener, pageOffset, isPageInfoRequired, isContentsRequired, staleOk, cacheRequired, noExtent);
        // Touches the page under the same condition that makes fetchPageCore block, so pages
        // finishing asynchronously are not touched here.
        if (cacheRequired || staleOk)
            pageCache.touch(page);
        return page;
    }

    private PageResult fetchPageCore(PageListener pageListener, int pageOffset, boolean isPageInfoRequired, boolean isContentsRequired, boolean staleOk, boolean cacheRequired, boolean noExtent)
    {
        // Once the report is complete, the contents flag is cleared for both the cache lookup and
        // any render request.
        if (complete)
            isContentsRequired = false;

        PageResult page = pageCache.get(pageOffset, isPageInfoRequired, isContentsRequired);
        // A cache miss gets a fresh PageResult, which the render below fills.
        if (page == null)
            page = new PageResult(applicationHooks,
									listenerRegistry,
                                  this,
                                  source,
                                  pageNumber,
                                  topLevel);
        // Renders only an incomplete page, and only when a full render is asked for or the page
        // has no node yet. An incomplete page that already has a node is returned as is when
        // cacheRequired is false.
        if (!page.isComplete() && (cacheRequired || !page.isNodeDefined()))
        {
            if (cacheRequired || staleOk)
            {
                scheduleRender(this, page, pageOffset, isPageInfoRequired, isContentsRequired);
                waitForPage(pageListener, page, cacheRequired);
                if (page.isFailed())
                {
                    // A failed page becomes null only when noExtent is set;
                    // findPageByOffsetInternal passes false so it can see the failure.
                    if (noExtent)
                        page = null;
                }
                else
				if (page.isNodeDefined())
                {
                    // For a remote source, a page that arrived without its tree is fetched again
                    // with staleOk and cacheRequired forced on.
                    if (cacheRequired && !isPageInfoRequired && page.isTreeMissing() && source.isRemote())
                        return fetchPageCore(pageListener, pageOffset, false, isContentsRequired, true, true, noExtent);
                } else
                {
                    page = null;
                }
            } else
            {
                // Non-blocking path: a PageWatcher finishes the page through onPageReady, and the
                // cache records it as pending until then.
                scheduleRender(new PageWatcher(pageListener, page, pageOffset),
                                            page, pageOffset, isPageInfoRequired, isContentsRequired);
                pageCache.addPending(page, pageOffset, isPageInfoRequired, isContentsRequired);
            }
        }
        return page;
    }

    public int getPageCount(PageListener pageListener)
    {
        return pageNumber + computePageCount(pageListener);
    }

    private int computePageCount(PageListener pageListener)
    {
        // The count comes from the known extent once the report is complete, else from the backend
        // count, else from walking the pages.
        if (complete)
            return extent;
        if (!complete && source.supportsPageCount())
        {
            ErrorListener command = new ErrorListener(applicationHooks);
            command.setPageCountRequest(searchKey, FilterEncoder.encode(filter));
            ResultConsumer count = submitRequest(command);
            if (count == null || count.getResultPage() == 0)
            {
                return extent;
            } else
            {
                // A non-zero backend count marks the report complete with that total; 0 or a
                // failed request leaves the extent unchanged.
                markComplete(count.getResultPage());
                return extent;
            }
        }
        // The walk starts at the last cached offset, but never below 1: with 7 cached entries it
        // starts at 6. If a fetched page completes the report, the loop jumps straight to the
        // extent.
        int pageOffset = Math.max(1, pageCache.size() - 1);
        PageResult last;
        for (;;)
        {
            // staleOk true keeps this call blocking, while cacheRequired false lets a page that
            // already has a node be used without a full render.
            last = fetchPageCore(pageListener, pageOffset, true, true, true, false, true);
            if (last == null)
            {
                return extent;
            }
            if (last.isLastPage())
            {
                pageCache.touch(last);
                return extent;
            }
            if (complete)
			{
                pageOffset = extent;
			}
            else
            {
                pageOffset++;
            }
        }
    }

	//根据绝对偏移量查询
    public PageResult findPageByOffset(PageListener listener, int absoluteOffset, int page[], int offset[])
    {
        // page[0] is shifted back by charPosition whether or not a page was found.
        PageResult result = findPageByOffsetInternal(listener, absoluteOffset - charPosition, page, offset);
        page[0] += charPosition;
        return result;
    }

    private PageResult findPageByOffsetInternal(PageListener listener, int absoluteOffset, int page[], int offset[])
    {
        PageResult result = null;

        do
        {
            // locate fills page[0] and offset[0]. Each successful fetch stores the page in the
            // cache through onPageRendered, and locate then runs again while offset[0] is still
            // -1.
            pageCache.locate(absoluteOffset, page, offset);
            if (complete && page[0] > extent)
            {
                return null;
            }
            // noExtent false makes a failed page come back instead of null, which ends the loop.
            result = fetchPageInternal(listener, page[0], false, false, true, true, false);
            if (result == null)
                return null;
        } while (!result.isFailed() && offset[0] == -1);
        return result;
    }

	//根据页码查询
    public PageResult getPage(PageListener pageListener, int pageNumber, boolean handleRequiredContents)
    {
		return getPageInternal(pageListener, pageNumber - this.pageNumber, handleRequiredContents, false);
    }

    private PageResult getPageInternal(PageListener pageListener, int pageOffset, boolean handleRequiredContents, boolean waitForContentsChanged)
    {
        // The source is refreshed before every direct page request.
        source.refresh();
        if (handleRequiredContents)
        {
            // A fresh result, not taken from the cache, receives this page; this node listens to
            // it so that waitForPage wakes up.
            PageResult last = new PageResult(applicationHooks,
                                                    listenerRegistry,
                                                    this,
                                                    source,
                                                    pageNumber,
                                                    topLevel);
            last.addListener(this);
            last.setTopLevel(topLevel);
            ErrorListener command = new ErrorListener(applicationHooks);
            // fetchPageAndWait passes true for waitForContentsChanged, getPage passes false.
            command.setPageRequest(pageOffset, waitForContentsChanged, true, true, true);
            source.submit(command, last);
            waitForPage(pageListener, last, false);
            if (last.isNodeDefined())
            {
                // handleResult clears the cache, tree and extent, then sets the extent from this
                // page before it is touched.
                handleResult(last);
                pageCache.touch(last);
                return last;
            } else
            {
                return null;
            }
        } else
        {
			//重置光标状态
			resetCursor(); 
            // resetCursor has just emptied the cache, so the page is always fetched anew, and
            // staleOk true makes this call block.
            return fetchPageInternal(pageListener,
									 pageOffset,
									 true,
									 true,
									 true,
									 false,
									 true);
        }
    }

	//根据页码查询
    public PageResult fetchPageAndWait(PageListener pageListener, int pageNumber)
    {
        return getPageInternal(pageListener, pageNumber - this.pageNumber, true, true);
    }

    public void resetCursor()
    {
        clearState(true);
    }

    /**
     * Notifies extentListener even when the extent was already zero; a thread blocked on the tree
     * sees result null and returns.
     */
    public void clearState(boolean clearTree)
    {
        pageCache.clear();
        extent = 0;
        complete = false;
        if (clearTree)
            result = null;
        if (extentListener != null)
            extentListener.extentChanged();
    }

    /**
     * Replaces all cached state with what one page reports: its total if it ends the report, else
     * its page count.
     */
    public void handleResult(PageResult result)
    {
        resetCursor();
        if (result.isEndOfReport())
        {
            markComplete(result.getTotalPages());
        } else
        {
            updateExtent(result.getPageCount());
		}
    }

    public void cancelAll()
    {
        resetCursor();
    }

	//向后台提交命令并等待结果
    private ResultConsumer submitRequest(ErrorListener command)
    {
        // Blocks until the consumer completes or fails, woken through onNotify. Only a defined
        // result with status 0 is returned. Status 55 calls reset and status 54 calls restart on
        // the hooks, and every other outcome gives null.
        ResultConsumer consumer = new ResultConsumer(applicationHooks, listenerRegistry, source);
        consumer.addListener(this);
        consumer.setTopLevel(topLevel);
        source.submit(command, consumer);
        for (;;)
        {
            synchronized (this)
            {
                // The condition is checked again after each wake, because notifyAll wakes every
                // waiter on this node; an interrupt just loops.
                if (!consumer.isComplete() && !consumer.isFailed())
                {
                    try
                    {
                        wait();
                    }
                    catch (InterruptedException ignored) { }
                    continue;
                }
            }
            // Unregisters after the wait so the finished consumer no longer wakes this node.
            consumer.removeListener(this);
            if (consumer.isNodeDefined() && consumer.getStatus() == 0)
                return consumer;
            if (consumer.getStatus() == 55)
                applicationHooks.reset();
            else
            if (consumer.getStatus() == 54)
                applicationHooks.restart();
            return null;
        }
    }
	
	//向后台请求指定页的内容
    private synchronized void scheduleRender(PageListener listener, PageResult waitingResult, int pageOffset, boolean handleRequiredContents, boolean staleContentsAllowed)
    {
        // The listener is always attached, but no second command is sent while the page already
        // has a pending request.
        waitingResult.addListener(listener);
        if (waitingResult.getPendingRequest() == null)
        {
            ErrorListener command = new ErrorListener(applicationHooks);
            command.setPageFetch(searchKey, FilterEncoder.encode(filter),
                                        pageOffset, handleRequiredContents, staleContentsAllowed, pageCache.getRequestState(pageOffset));
            source.submit(command, waitingResult);
        }
    }

    private void waitForPage(PageListener pageListener, PageResult waitingResult, boolean handleRequiredContents)
    {
		// handleRequiredContents is the caller's cacheRequired. When it is false, a page that
		// already has a node ends the wait early, and pageListener is attached to receive the
		// rest. A failed page also ends the wait.
		for (;;)
        {
			synchronized (this)
            {
				if (!waitingResult.isComplete())
                {
                    if (!handleRequiredContents && waitingResult.isNodeDefined())
                    {
                        if (pageListener != null)
                            waitingResult.addListener(pageListener);
                    } else
                    if (!waitingResult.isFailed())
                    {
                        try
                        {
                            wait();
                        }
                        catch (InterruptedException ignored) { }
                        continue;
                    }
                }
            }
            break;
		}
		
        // Defined pages are cached and update the extent; status 55 and 54 go to reset and
        // restart.
        waitingResult.removeListener(this);
        if (waitingResult.isNodeDefined())
        {
            onPageRendered(waitingResult);
        }
        if (waitingResult.getStatus() == 55)
            applicationHooks.reset();
        else
        if (waitingResult.getStatus() == 54)
            applicationHooks.restart();
    }

    /**
     * Completion path for PageWatcher: a page with a node is cached and passed to the outside
     * listener, which stays registered for later updates; otherwise its pending entry is dropped
     * from the cache.
     */
    synchronized void onPageReady(PageListener pageListener, PageResult pageResult, int pageOffset)
    {
        if (pageResult.isNodeDefined())
        {
            onPageRendered(pageResult);
            if (pageListener != null)
            {
                pageResult.addListener(pageListener);
                pageListener.onNotify(pageResult);
            }
        } else
        {
            pageCache.removePending(pageResult, pageOffset);
        }
        if (pageResult.getStatus() == 55)
            applicationHooks.reset();
        else
        if (pageResult.getStatus() == 54)
            applicationHooks.restart();
    }

    /**
     * Every defined page goes into the cache and either completes the report with its total or
     * raises the extent to its page count.
     */
    private synchronized void onPageRendered(PageResult pageResult)
    {
        pageCache.put(pageResult);
        if (pageResult.isEndOfReport())
        {
            markComplete(pageResult.getTotalPages());
        } else
        {
            updateExtent(pageResult.getPageCount());           
		}
    }

    public TotallerTree[] getDocuments(PageListener pageListener)
    {
		TotallerTree result = getDocument(pageListener);
		if(result == null)
			return null;
		else
			return new TotallerTree[] {result};
    }

    public TotallerTree getDocument(PageListener pageListener)
    {
		return loadDocument(pageListener, filter); 
    }

    /**
     * A child takes its parent's tree, narrows it with createChild on this node's filter when that
     * tree is defined, and keeps the result. The root creates its tree and blocks in
     * requestDocument. Later calls reuse the tree, but refresh the filter's ancestors and request
     * it again when the filter needs a refresh.
     */
    private TotallerTree loadDocument(PageListener pageListener, PageFilter filter)
    {
		if (result == null)
		{
			if (parent != null)//子节点
			{
				result = parent.loadDocument(pageListener, filter); //调用父节点查询
				if (result != null)
				{
					if (result.isNodeDefined())
					{
						result = result.createChild(filter);
					}
					result.prepare();
				}
				return result;
			} else //根节点,向后台请求文档树
			{
				result = new TotallerTree(applicationHooks,
										 listenerRegistry,
										 this,
										 source);
			}
			requestDocument(pageListener, FilterEncoder.encode(filter));
		} else
		if (filter != null)
		{
			refreshParent(filter.getPath()); //刷新父节点结构

			if (filter.needsRefresh())
			{
				// A load in progress is awaited before the tree is marked incomplete and requested
				// again; the null listener makes the request block until it finishes.
				if (!result.isComplete())
					waitForDocument(); //等待文档树加载完成

				result.setCompleted(false);
				result.startThread();
				requestDocument(null, FilterEncoder.encode(filter)); //对此section进行查询
			}
		}

		// Only a defined tree is returned; otherwise status 55 or 54 goes to the hooks and the
		// result is null.
		if (result == null)
		{
			return null;
		} else
		if(result.isNodeDefined())
		{
			return result;
		} else
		if (result.getStatus() == 55)
		{
			applicationHooks.reset();
		} else 
		if (result.getStatus() == 54) 
		{
			applicationHooks.restart();
		}

		return null;
    }

	//向后台请求文档树并等待结果
    private void requestDocument(PageListener pageListener, int documentFilterName[])
    {
        // Blocks until the tree completes or fails. When pageListener is given, it instead stops
        // once the tree has a node and hands further updates to that listener.
        result.addListener(this);
        result.setTopLevel(topLevel);
        ErrorListener command = new ErrorListener(applicationHooks);
        command.setTreeRequest(searchKey, documentFilterName);
        source.submit(command, result);
        for (;;)
        {
            synchronized (this)
            {
                if (result.isComplete() || result.isFailed())
                    break;
                if (result.isNodeDefined() && pageListener != null)
                {
                    result.addListener(pageListener);
                    break;
                }
                try
                {
                    wait();
                    if (result == null)
                        return;
                }
                catch (InterruptedException ignored) { }
            }
        }
        result.removeListener(this);
    }

    /**
     * Waits for a tree load in progress to finish before it is restarted.
     */
    private void waitForDocument()
    {
        result.addListener(this);
        for(;;)
        {
            synchronized(this)
            {
                if(result.isComplete() || result.isFailed())
                    break;
                try
                {
                    wait();
                    if(result == null)
                        return;
                } 
                catch(InterruptedException ignored) { }
            }        
        }       
        result.removeListener(this);
    }

    public void refreshDocument(PageListener pageListener, PageFilter filter)
    {
        refreshWithKey(pageListener, FilterEncoder.encode(filter));
    }

    /**
     * Runs only at the root. Ancestor paths are refreshed first, then the node at this path is
     * requested again when it is missing or needs a refresh.
     */
    private void refreshWithKey(PageListener pageListener, int documentFilterName[])
    {
        if (parent != null)
        {
            parent.refreshWithKey(pageListener, documentFilterName);
            return;
        }
        refreshParent(documentFilterName);
        // No tree has been loaded yet, so load one for this path.
        if (result == null)
        {
            result = new TotallerTree(applicationHooks, listenerRegistry, this, source);
            requestDocument(pageListener, documentFilterName);
            return;
        }
        PageFilter filterResult = result.findNode(documentFilterName);
        if (filterResult == null || filterResult.needsRefresh())
        {
            if (!result.isComplete())
                waitForDocument();
            result.setCompleted(false);
            result.startThread();
            requestDocument(pageListener, documentFilterName);
        }
    }

    /**
     * Drops the last path element and refreshes that prefix: {2,5,1} refreshes {2,5}, which in
     * turn refreshes {2}. A null path or one of length 0 or 1 stops the chain.
     */
    private void refreshParent(int documentFilterName[])
    {
        if (documentFilterName != null && documentFilterName.length > 1)
        {
            int documentFilter[] = new int[documentFilterName.length - 1];
            for (int i = 0; i < documentFilterName.length - 1; i++)
                documentFilter[i] = documentFilterName[i];

            refreshWithKey(this, documentFilter);
        }
    }

	//在文档树中查找路径为documentFilterName的节点
    public PageFilter findFilter(int documentFilterName[])
    {
        // Lookups always reach the root's tree; the result is null when no tree is loaded.
        if (parent != null)
            return parent.findFilter(documentFilterName);
        if (result == null)
        {
            return null;
        } else
        {
            return result.findNode(documentFilterName);
        }
    }

	//返回页面上指定位置的PageFilter
    public PageFilter findFilterAt(int pageOffset, int pageX, int pageY)
    {
        // The page number becomes an offset relative to this node before the hit test.
        ErrorListener command = new ErrorListener(applicationHooks);
        command.setHitTest(searchKey,
                                    FilterEncoder.encode(filter),
                                    pageOffset - pageNumber, pageX,
                                    pageY);
        return awaitFilterResult(command);
    }

	//返回页面上指定文本范围的PageFilter
    public PageFilter findFilterAtSpan(int pageOffset, int offset, int length)
    {
        ErrorListener command = new ErrorListener(applicationHooks);
        command.setTextHitTest(searchKey,
                                    FilterEncoder.encode(filter),
                                    pageOffset - pageNumber, offset,
                                    length);
        return awaitFilterResult(command);
    }

    /**
     * A failed request, or a null or empty filter path, gives null; otherwise a new PageFilter
     * bound to this node wraps the name and path.
     */
    private PageFilter awaitFilterResult(ErrorListener command)
    {
        ResultConsumer search = submitRequest(command);
        if (search == null)
            return null;
        if (search.getFilterPath() == null || search.getFilterPath().length == 0)
            return null;
        else
            return new PageFilter(search.getFilterName(), search.getFilterPath(), this);
    }

    public PageFilter getCase()
    {
        return filter;
    }

    public boolean canSelect(int type)
    {
        // Selection needs source support, plus element selection when this node has a key and
        // filter selection when it has a filter.
        return source.canSelect() && (searchKey == null || source.canSelectElements()) && (filter == null || source.canSelectFilters());
    }

	//向后台请求字符串结果
    public String getStringResult(int modeRequested, String treeDocumentFilter, String detailDocumentFilter)
    {
		applicationHooks.getCoreStrings();

        ErrorListener command = new ErrorListener(applicationHooks);
        command.setStringRequest(searchKey, FilterEncoder.encode(filter),
                                    treeDocumentFilter, detailDocumentFilter);
        // Uses its own StringResultConsumer instead of submitRequest so the text can be read from
        // it after awaitResult.
        StringResultConsumer stringConsumer = new StringResultConsumer(applicationHooks,
                                                                             listenerRegistry, source);
        stringConsumer.addListener(this);
        stringConsumer.setTopLevel(topLevel);
        source.submit(command, stringConsumer);
        StringResultConsumer result = (StringResultConsumer)awaitResult(stringConsumer);
        if (result != null && result.getStatus() == 0 && !result.isFailed())
        {
            return result.getText();
        }
        return null;
    }

	//向后台提交导出命令,成功后显示提示信息
    public void exportToFile(int format, int groupNum, int startPageNumOnGroup, int endPageNumOnGroup, File file)
    {
		// Its exportComplete string is the message shown on success.
		CoreStrings type = applicationHooks.getCoreStrings();

        ErrorListener command = new ErrorListener(applicationHooks);
        command.setExportRequest(searchKey, FilterEncoder.encode(filter),
										groupNum, 
										startPageNumOnGroup, 
										endPageNumOnGroup);
        // The destination file travels with the consumer, not in the command.
        ExportFileConsumer fileConsumer = new ExportFileConsumer(applicationHooks,
                                                                             listenerRegistry,
                                                                             source, file);
        fileConsumer.addListener(this);
        fileConsumer.setTopLevel(topLevel);
        source.submit(command, fileConsumer);

        ExportFileConsumer result = (ExportFileConsumer)awaitResult(fileConsumer);
        // Nothing is shown on failure; awaitResult has already sent status 55 or 54 to the hooks.
        if (result != null && result.getStatus() == 0 && !result.isFailed())
        {
            applicationHooks.showNormalMessage(type.exportComplete);
        }
    }

    /**
     * Same blocking loop as submitRequest, but a result with status 0 is returned even without a
     * node, so callers check isFailed themselves.
     */
    private ResultConsumer awaitResult(ResultConsumer result)
    {
        for (;;) 
		{
			synchronized (this)
            {
				if (!result.isComplete() && !result.isFailed())
                {
                    try
                    {
                        wait();
                    }
                    catch (InterruptedException ignored) { }
                    continue;
                }
            }
            result.removeListener(this);
            if (result.getStatus() == 0)
                return result;
            if (result.getStatus() == 55)
                applicationHooks.reset();
            else
            if (result.getStatus() == 54)
                applicationHooks.restart();
            return null;
        }
    }

	//在浏览器中打开后台返回的文档地址
    public void openDocumentUrl(int format, int groupNum, int startPageNumOnGroup, int endPageNumOnGroup)
    {
        // Does nothing unless the hooks report a document URL. The source turns the export command
        // into an address, which is opened in a new window; a malformed address is only printed.
        if (applicationHooks.getDocumentURL() == null)
            return;
        ErrorListener command = new ErrorListener(applicationHooks);
        command.setExportRequest(searchKey, FilterEncoder.encode(filter),
                                        groupNum, startPageNumOnGroup,
                                        endPageNumOnGroup);
        String destination = source.resolveUrl(command);
        if (destination == null)
            return;
        try
        {
            applicationHooks.showDocument(new URL(destination), "_blank");
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
    }

    public boolean isVisible(int type)
    {
        return visible;
    }

    public void setVisible(boolean flag)
    {
        visible = flag;
    }

    public String describe()
    {
        return "UniDocument #" + instanceNumber;
    }

    /**
     * Wakes every thread waiting on this node; each blocking loop checks its own condition again.
     */
    public synchronized void onNotify(ChangeEvent changeEvent)
    {
        notifyAll();
    }



    /**
     * Listener for non-blocking page fetches: on its first notification it unregisters and passes
     * the page, original listener and offset to onPageReady.
     */
    private class PageWatcher
        implements PageListener
    {

        private PageListener outerListener;

        private PageResult watchedResult;

        private int watchedIndex;

        private int watcherId;

        public PageWatcher(PageListener listener, PageResult result, int index)
        {
            watcherId = PageNode.instanceCounter++;
            outerListener = listener;
            watchedResult = result;
            watchedIndex = index;
        }
		
        public String describe()
        {
            return "PageWatcher #" + watcherId;
        }

        public void onNotify(ChangeEvent changeEvent)
        {
            watchedResult.removeListener(this);
            onPageReady(outerListener, watchedResult, watchedIndex);
        }

    }

}
