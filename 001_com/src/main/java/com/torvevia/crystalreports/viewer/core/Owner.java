/*
 * Abstract base for a viewer document. It holds the hosting viewer, its context, a display mode, a
 * zoom percent starting at 100, a dirty flag and a per-instance id. It declares the page
 * navigation, search, drill-down, export and lifecycle operations that subclasses implement. The
 * static createDocument methods choose the subclass: null for missing input, a PageNode for one
 * channel, and a MultiDocument for several. A few methods are defaults built on abstract ones, for
 * example getPage calls formatAt and getEndPage uses countTo.
 */
package com.torvevia.crystalreports.viewer.core;

import java.io.File;
import java.util.Hashtable;

/**
 * The <code>Owner</code> class is the common super class of report documents.
 */
public abstract class Owner
        implements PageListener
{

    /**
     * Returns null for a null or empty array. A one-element array goes through the single-channel
     * overload, so a null element there also gives null. Two or more channels go to MultiDocument
     * as the array stands, including any null elements.
     */
    public static Owner createDocument(Viewer viewer, Context context, ReportChannel channels[])
    {
        if (channels == null || channels.length == 0)
            return null;
        if (channels.length == 1)
            return createDocument(viewer, context, channels[0]);
        else
            return new MultiDocument(viewer, context, channels);
    }

    public static Owner createDocument(Viewer viewer, Context context, ReportChannel channel)
    {
        if (channel == null)
            return null;
        else
            return new PageNode(viewer, context, channel, 0, true);
    }

    public abstract void load();

    public int getDisplayMode()
    {
        return displayMode;
    }

    public abstract ReportChannel getChannel();

    /**
     * This single-channel default maps every page to the one channel and ignores the page number;
     * subclasses can override it.
     */
    public ReportChannel getChannelAt(int page)
    {
        return getChannel();
    }

    public void setDisplayMode(int mode)
    {
        displayMode = mode;
    }

    public abstract String getTitle();

    public abstract String getPath();

    /**
     * Likewise ignores the document index and returns getPath.
     */
    public String getPathAt(int doc)
    {
        return getPath();
    }

    public abstract String getFileName();

    public Context getViewerContext()
    {
        return viewerContext;
    }

    public void setRenderState(com.torvevia.crystalreports.viewer.applet.PageListener rs)
    {
        renderState = rs;
    }

    public abstract int getType();

    public abstract int getLastPage();

    public abstract boolean isLastLoaded();

    /**
     * These defaults report no match for both filters and text searches.
     */
    public boolean matchesAt(String filter, int doc)
    {
        return false;
    }

    public boolean matchTexts(String texts[])
    {
        return false;
    }

    public abstract void collectInto(int doc, Hashtable dest);

    public abstract Owner createCopy(ReportNode report);

    public abstract TotallerTree collectFor(PageListener listener)[];

    public abstract void attach(PageListener listener, ReportNode report);

    public abstract CachedPage findFirst(PageListener listener, ReportNode report);

    public abstract CachedPage find(PageListener listener, String filter, int startPage);

    public abstract CachedPage findWith(PageListener listener, String filter, int startPage, int highlight[]);

    /**
     * Shorthand for formatAt with the first three flags true and the last one false.
     */
    public CachedPage getPage(PageListener listener, int pageNum)
    {
        return formatAt(listener, pageNum, true, true, true, false);
    }

    public abstract CachedPage formatAt(PageListener listener, int pageNum, boolean flag, boolean flag1, boolean flag2, boolean flag3);

    public abstract CachedPage advance(PageListener listener, int pageNum, int newCurrent[], int newPageCount[]);

    /**
     * Asks countTo for the final page number and then fetches that page through getPage, so the
     * subclass's counting decides which page is the end.
     */
    public CachedPage getEndPage(PageListener listener)
    {
        return getPage(listener, countTo(listener));
    }

    public abstract CachedPage moveTo(PageListener listener, int pageNum);

    public abstract int countTo(PageListener listener);

    public abstract CachedPage moveToPage(PageListener listener, int pageNum);

    public abstract void release();

    public abstract void stop();

    public abstract PageIdentifier getItemAt(int page);

    public abstract Owner wrap(PageIdentifier identifier);

    public abstract void refresh();

    public abstract String getFirstName();

    public abstract ReportNode findByIds(int _ai[]);

    public abstract ReportNode drillDownChartAt(int pageNum, int x, int y);

    public abstract ReportNode drillDownMapAt(int pageNum, int x, int y);

    public abstract ReportNode getRoot();

    public abstract boolean isCharAt(int pageNum);

    public abstract void exportTo(int pageNum, int format, int fromPage, int toPage, File file);

    public abstract void drawAt(int pageNum, int format, int fromPage, int toPage);

    public Viewer getHost()
    {
        return viewer;
    }

    public abstract boolean isReady(int pageNum);

    /**
     * Empty hook, like setCacheable below, that does nothing unless a subclass overrides it.
     */
    public void handleConsumer(Listener listener)
    {
    }

    public void setCacheable(boolean cacheable)
    {
    }

    public void setDirty(boolean newDirty)
    {
        dirty = newDirty;
    }

    public boolean isDirty()
    {
        return dirty;
    }

    public void setZoomPercent(int percent)
    {
        zoomPercent = percent;
    }

    public int getZoomPercent()
    {
        return zoomPercent;
    }

    /**
     * The constructor is package-private, so only classes in this package can extend Owner
     * directly.
     */
    Owner(Viewer host, Context context)
    {
        dirty = false;
        zoomPercent = 100;
        viewer = host;
        viewerContext = context;
    }

    /**
     * Each instance takes the next counter value when it is constructed, so the first document
     * created is "ReportDocument #1".
     */
    public String getObserverName()
    {
        return "ReportDocument #" + instanceId;
    }

    Viewer viewer;
    Context viewerContext;
    com.torvevia.crystalreports.viewer.applet.PageListener renderState;
    int displayMode;
    /**
     * Shared across all Owner instances and increased once per construction by the instanceId
     * initializer.
     */
    private static int instanceCounter = 1;
    int instanceId = instanceCounter++;
    boolean dirty;
    int zoomPercent;

}
