/*
 * Joins several report channels into one page-numbered document, keeping one PageNode per channel
 * in an array parallel to sources, with null where a source is absent or not yet built. Each sub
 * document carries a page offset, the page number reached by those before it, so a global page
 * number maps to the first non-null sub document whose offset is below it and whose last page
 * reaches it. Long operations register this object as an active job, walk the sub documents in
 * order, stop early once cancel sets the flag, and clear the viewer message between sub documents.
 * Until load runs every slot is null, so lookups give null or their empty defaults.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.File;
import java.util.Hashtable;

class MultiDocument extends Owner implements ViewerCallback
{
    /**
     * A null entry is skipped by every loop and leaves its slot in subDocuments null.
     */
    private ReportChannel[] sources;
    private PageNode[] subDocuments;
    /**
     * Set by cancel and cleared at the start of each long operation; loops test it only after
     * finishing a sub document, so a cancel takes effect between sub documents.
     */
    private boolean cancelled;

    public MultiDocument(Viewer viewer, Context context, ReportChannel[] sources)
    {
        super(viewer, context);
        this.sources = sources;
        subDocuments = new PageNode[this.sources.length];
    }

    /**
     * Builds the sub documents in order, each starting at the offset reached by those before it.
     * For example, the first starts at 0; if its countTo gives 12, the second starts at 12 and
     * covers pages from 13. The last one is never counted here, since nothing after it needs an
     * offset.
     */
    public void load()
    {
        cancelled = false;
        // Paired with removeActiveJob at the end; a cancel breaks the loop but still reaches the
        // removal.
        viewerContext.addActiveJob(this);

        int maxPage = 0;

        for (int i = 0; i < subDocuments.length; i++)
        {
            if (sources[i] == null)
                continue;

            boolean lastDoc = i == subDocuments.length - 1;
            subDocuments[i] =
                new PageNode(viewer, viewerContext, sources[i], maxPage, lastDoc);

            // The array index is passed as the display mode.
            subDocuments[i].setDisplayMode(i);

            if (renderState != null)
                subDocuments[i].setRenderState(renderState);

            // countTo(null) gives the page number this sub document reaches, which becomes the
            // next sub document's offset.
            if (!lastDoc)
                maxPage = subDocuments[i].countTo(null);

            // A cancel leaves the later slots null, and the lookups then treat them as absent.
            if (cancelled)
                break;

            if (!lastDoc)
                viewer.clearMessage();
        }

        viewerContext.removeActiveJob(this);
    }

    /**
     * Single-document accessors answer for the first slot only, and a null first slot gives null
     * or an empty string.
     */
    public ReportChannel getChannel()
    {
        return (subDocuments[0] == null)
            ? null : subDocuments[0].getChannel();
    }

    public ReportChannel getChannelAt(int page)
    {
        PageNode doc = findDocument(page);

        if (doc == null)
            return null;

        return doc.getChannel();
    }

    public String getTitle()
    {
        return (subDocuments[0] == null)
            ? "" : subDocuments[0].getTitle();
    }

    public String getPath()
    {
        return getPathAt(0);
    }

    /**
     * Unlike the page lookups, doc indexes the array directly and must lie within 0 to length-1.
     */
    public String getPathAt(int doc)
    {
        return (subDocuments[doc] == null)
            ? "" : subDocuments[doc].getPath();
    }

    public String getFileName()
    {
        return (subDocuments[0] == null)
            ? null : subDocuments[0].getFileName();
    }

    /**
     * The value stored by the superclass is passed on to every built sub document; ones built
     * later pick it up in load.
     */
    public void setRenderState(com.torvevia.crystalreports.viewer.applet.PageListener options)
    {
        super.setRenderState(options);

        for (int i = 0; i < subDocuments.length; i++)
        {
            if (subDocuments[i] != null)
                subDocuments[i].setRenderState(renderState);
        }
    }

    public int getType()
    {
        return 1;
    }

    /**
     * The last sub document's last page stands for the whole set, and an absent last slot gives 1.
     */
    public int getLastPage()
    {
        return (subDocuments[subDocuments.length - 1] == null)
            ? 1 : subDocuments[subDocuments.length - 1].getLastPage();
    }

    public boolean isLastLoaded()
    {
        return (subDocuments[subDocuments.length - 1] == null)
            ? false : subDocuments[subDocuments.length - 1].isLastLoaded();
    }

    /**
     * Delegates to the report's own owner rather than to any sub document.
     */
    public synchronized Owner createCopy(ReportNode report)
    {
        return report.getOwner().createCopy(report);
    }

    /**
     * Like the other page lookups, a page that maps to no sub document gives null.
     */
    public PageIdentifier getItemAt(int page)
    {
        PageNode doc = findDocument(page);
        return (doc == null) ? null : doc.getItemAt(page);
    }

    public synchronized Owner wrap(PageIdentifier parent)
    {
        return parent.getKind().wrap(parent);
    }

    public synchronized void refresh()
    {
        for (int i = 0; i < subDocuments.length; i++)
        {
            if (subDocuments[i] != null)
                subDocuments[i].refresh();
        }
    }

    public String getFirstName()
    {
        return (subDocuments[0] == null)
            ? null : subDocuments[0].getFirstName();
    }

    /**
     * doc is used as a page number to pick the sub document, which is then asked to match at 0.
     */
    public boolean matchesAt(String filter, int doc)
    {
        PageNode subDoc = findDocument(doc);
        return (subDoc == null) ? false : subDoc.matchesAt(filter, 0);
    }

    /**
     * texts[i] pairs with sub document i, and only the shorter of the two lengths is used; for
     * example, 2 texts over 3 sub documents test only the first two. A match does not stop the
     * loop, and the result is true if any sub document matched.
     */
    public boolean matchTexts(String[] texts)
    {
        cancelled = false;
        viewerContext.addActiveJob(this);

        boolean matched = false;

        int n = texts.length > subDocuments.length
            ? subDocuments.length : texts.length;

        for (int i = 0; i < n; i++)
        {
            boolean lastDoc = i == subDocuments.length - 1;

            if (subDocuments[i] != null)
            {
                if (subDocuments[i].matchesAt(texts[i], 0))
                    matched = true;
            }

            if (cancelled)
                break;

            if (!lastDoc)
                viewer.clearMessage();
        }

        viewerContext.removeActiveJob(this);
        return matched;
    }

    public void collectInto(int doc, Hashtable dest)
    {
        PageNode subDoc = findDocument(doc);

        if (subDoc != null)
            subDoc.collectInto(doc, dest);
    }

    public CachedPage findFirst(PageListener listener, ReportNode report)
    {
        return report.getOwner().findFirst(listener, report);
    }

    /**
     * Searches forward from startPage: the sub document holding it searches from there, and each
     * later one from one past its own offset, that is its first page, and the first hit wins. For
     * example, with offsets 0, 12 and 30 and startPage 15, slot 0 is skipped, slot 1 searches from
     * 15, and slot 2 from 31.
     */
    public CachedPage find(PageListener listener, String filter, int startPage)
    {
        PageNode currentSubDoc = findDocument(startPage);

        if (currentSubDoc == null)
            return null;

        cancelled = false;
        viewerContext.addActiveJob(this);

        CachedPage page = null;

        for (int i = 0; i < subDocuments.length; i++)
        {
            boolean lastDoc = i == subDocuments.length - 1;
            PageNode subDoc = subDocuments[i];

            if (subDoc != null)
            {
                // Clearing currentSubDoc marks that the walk has reached the starting sub
                // document; slots before it are skipped.
                if (subDoc == currentSubDoc)
                    currentSubDoc = null;
                else if (currentSubDoc == null)
                    startPage = subDoc.getPageIndex() + 1;

                if (currentSubDoc == null)
                {
                    page = subDoc.find(listener, filter, startPage);
                    if (page != null)
                        break;
                }
            }

            if (cancelled)
                break;

            if (!lastDoc)
                viewer.clearMessage();
        }

        viewerContext.removeActiveJob(this);
        return page;
    }

    /**
     * Same walk as find, passing highlight on to each sub document's findWith.
     */
    public CachedPage findWith(PageListener listener, String filter, int startPage, int[] highlight)
    {
        PageNode currentSubDoc = findDocument(startPage);

        if (currentSubDoc == null)
            return null;

        cancelled = false;
        viewerContext.addActiveJob(this);

        CachedPage page = null;

        for (int i = 0; i < subDocuments.length; i++)
        {
            boolean lastDoc = i == subDocuments.length - 1;
            PageNode subDoc = subDocuments[i];

            if (subDoc != null)
            {
                if (subDoc == currentSubDoc)
                    currentSubDoc = null;
                else if (currentSubDoc == null)
                    startPage = subDoc.getPageIndex() + 1;

                if (currentSubDoc == null)
                {
                    page = subDoc.findWith(listener, filter,
                                                      startPage, highlight);
                    if (page != null)
                        break;
                }
            }

            if (cancelled)
                break;

            if (!lastDoc)
                viewer.clearMessage();
        }

        viewerContext.removeActiveJob(this);
        return page;
    }

    public CachedPage formatAt(PageListener listener, int pageNum, boolean firstFlag, boolean secondFlag, boolean thirdFlag, boolean fourthFlag)
    {
        PageNode subDoc = findDocument(pageNum);

        return (subDoc == null) ? null :
            subDoc.formatAt(listener, pageNum, firstFlag, secondFlag, thirdFlag, fourthFlag);
    }

    /**
     * As with getLastPage, the last sub document's count stands for the whole set.
     */
    public int countTo(PageListener listener)
    {
        return subDocuments[subDocuments.length - 1] == null ? 1 :
            subDocuments[subDocuments.length - 1].countTo(listener);
    }

    /**
     * Tries the sub documents in order, each first told its offset; newCurrent and newPageCount
     * are filled by the sub document's advance.
     */
    public CachedPage advance(PageListener listener, int pageNum, int[] newCurrent, int[] newPageCount)
    {
        cancelled = false;
        viewerContext.addActiveJob(this);

        int maxPage = 0;
        CachedPage page = null;

        for (int i = 0; i < subDocuments.length; i++)
        {
            PageNode subDoc = subDocuments[i];

            if (subDoc != null)
            {
                subDoc.setPageIndex(maxPage);

                page = subDoc.advance(listener, pageNum, newCurrent, newPageCount);

                // No page, a complete sub document, and newCurrent one past its last page mean
                // pageNum ran off its end, so the next sub document is tried with its offset at
                // that last page; for example, a last page of 12 and newCurrent 13 give the next
                // one offset 12. Any other outcome ends the walk.
                if (page == null && subDoc.isComplete() &&
                    newCurrent[0] == subDoc.getLastPage() + 1)
                        maxPage = newCurrent[0] - 1;
                else
                    break;
            }

            if (cancelled)
                break;
        }

        viewerContext.removeActiveJob(this);
        return page;
    }

    /**
     * A page that no sub document holds falls back to page 1 of the first slot; if that slot is
     * null, nothing matches and the result is null.
     */
    public CachedPage moveTo(PageListener listener, int pageNum)
    {
        PageNode currentSubDoc = findDocument(pageNum);

        if (currentSubDoc == null)
        {
            currentSubDoc = subDocuments[0];
            pageNum = 1;
        }

        cancelled = false;
        viewerContext.addActiveJob(this);

        CachedPage page = null;
        int maxPage = 0;

        for (int i = 0; i < subDocuments.length; i++)
        {
            boolean lastDoc = i == subDocuments.length - 1;
            PageNode subDoc = subDocuments[i];

            if (subDoc != null)
            {
                // Every sub document is moved: the target one to pageNum, each other one to its
                // own first page, offset plus one.
                if (subDoc == currentSubDoc)
                    page = subDoc.moveTo(listener, pageNum);
                else
                    subDoc.moveTo(listener, maxPage + 1);

                // The offset is set after the move and the next offset comes from countTo, so
                // offsets are refreshed in order along the walk.
                subDoc.setPageIndex(maxPage);

                if (!lastDoc)
                    maxPage = subDoc.countTo(null);
            }

            if (cancelled)
                break;

            if (!lastDoc)
                viewer.clearMessage();
        }

        viewerContext.removeActiveJob(this);
        return page;
    }

    /**
     * Same walk as moveTo, calling moveToPage on each sub document.
     */
    public CachedPage moveToPage(PageListener listener, int pageNum)
    {
        PageNode currentSubDoc = findDocument(pageNum);

        if (currentSubDoc == null)
        {
            currentSubDoc = subDocuments[0];
            pageNum = 1;
        }

        cancelled = false;
        viewerContext.addActiveJob(this);

        CachedPage page = null;
        int maxPage = 0;

        for (int i = 0; i < subDocuments.length; i++)
        {
            boolean lastDoc = i == subDocuments.length - 1;
            PageNode subDoc = subDocuments[i];

            if (subDoc != null)
            {
                if (subDoc == currentSubDoc)
                    page = subDoc.moveToPage(listener, pageNum);
                else
                    subDoc.moveToPage(listener, maxPage + 1);

                subDoc.setPageIndex(maxPage);

                if (!lastDoc)
                    maxPage = subDoc.countTo(null);
            }

            if (cancelled)
                break;

            if (!lastDoc)
                viewer.clearMessage();
        }

        viewerContext.removeActiveJob(this);
        return page;
    }

    /**
     * Not registered as an active job and not checking the cancel flag, so every slot is visited.
     */
    public void release()
    {
        for (int i = 0; i < subDocuments.length; i++)
        {
            boolean lastDoc = i == subDocuments.length - 1;
            PageNode subDoc = subDocuments[i];

            if (subDoc != null)
                subDoc.release();

            if (!lastDoc)
                viewer.clearMessage();
        }
    }

    public void stop()
    {
        for (int i = 0; i < subDocuments.length; i++)
        {
            boolean lastDoc = i == subDocuments.length - 1;
            PageNode subDoc = subDocuments[i];

            if (subDoc != null)
                subDoc.stop();

            if (!lastDoc)
                viewer.clearMessage();
        }
    }

    /**
     * The result is parallel to subDocuments; absent slots, and slots after a cancel, stay null.
     */
    public TotallerTree[] collectFor(PageListener listener)
    {
        cancelled = false;
        viewerContext.addActiveJob(this);

        TotallerTree[] trees = new TotallerTree[subDocuments.length];

        for (int i = 0; i < subDocuments.length; i++)
        {
            boolean lastDoc = i == subDocuments.length - 1;
            PageNode subDoc = subDocuments[i];

            if (subDoc != null)
                trees[i] = subDoc.getResult(listener);

            if (cancelled)
                break;

            if (!lastDoc)
                viewer.clearMessage();
        }

        viewerContext.removeActiveJob(this);
        return trees;
    }

    public void attach(PageListener listener, ReportNode report)
    {
    }

    public ReportNode findByIds(int[] ids)
    {
        return null;
    }

    public ReportNode drillDownChartAt(int pageNum, int x, int y)
    {
        PageNode subDoc = findDocument(pageNum);

        if (subDoc == null)
            return null;

        return subDoc.drillDownChartAt(pageNum, x, y);
    }

    public ReportNode drillDownMapAt(int pageNum, int x, int y)
    {
        PageNode subDoc = findDocument(pageNum);

        if (subDoc == null)
            return null;

        return subDoc.drillDownMapAt(pageNum, x, y);
    }

    // The last sub document also takes every page past its end.
    private PageNode findDocument(int pageNum)
    {
        for (int i = 0; i < subDocuments.length; i++)
        {
            PageNode doc = subDocuments[i];

            if (doc != null)
            {
                // For example, with offsets 0 and 12 and last pages 12 and 30, page 12 goes to the
                // first, page 13 to the second, and page 45 to the second as the last slot. A page
                // at or below the first offset, such as 0, matches nothing, and if the last slot
                // is null, pages past the others find nothing.
                if (doc.getPageIndex() < pageNum &&
                    (pageNum <= doc.getLastPage() ||
                     i == subDocuments.length - 1))
                    return doc;
            }
        }

        return null;
    }

    public ReportNode getRoot()
    {
        return null;
    }

    public boolean isCharAt(int pageNum)
    {
        PageNode subDoc = findDocument(pageNum);

        if (subDoc == null)
            return false;

        return subDoc.isCharAt(pageNum);
    }

    public void exportTo(int pageNum, int x, int y, int mode, File file)
    {
        PageNode subDoc = findDocument(pageNum);

        if (subDoc != null)
            subDoc.exportTo(pageNum, x, y, mode, file);
    }

    public void drawAt(int pageNum, int view, int x, int y)
    {
        PageNode subDoc = findDocument(pageNum);

        if (subDoc != null)
            subDoc.drawAt(pageNum, view, x, y);
    }

    public boolean isReady(int pageNum)
    {
        PageNode subDoc = findDocument(pageNum);

        // A page with no owning sub document counts as ready.
        return ((subDoc == null) ? true :
                subDoc.isReady(pageNum));
    }

    public String getDescription()
    {
        return "MultiDocument #" + instanceId;
    }

    public synchronized void cancel()
    {
        // Only sets the flag; a running loop sees it after its current sub document finishes.
        cancelled = true;
        System.err.println("Multi-document command cancelled.");
    }

}
