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
     * Null or empty input gives null. One channel gives a single document, and several give a
     * MultiDocument.
     */
    public static Owner createDocument(Viewer viewer, Context context, ReportChannel _reportchannel[])
    {
        if (_reportchannel == null || _reportchannel.length == 0)
            return null;
        if (_reportchannel.length == 1)
            return createDocument(viewer, context, _reportchannel[0]);
        else
            return new MultiDocument(viewer, context, _reportchannel);
    }

    public static Owner createDocument(Viewer viewer, Context context, ReportChannel reportchannel)
    {
        // A null channel gives null instead of a document.
        if (reportchannel == null)
            return null;
        else
            return new PageNode(viewer, context, reportchannel, 0, true);
    }

    public abstract void load();

    public int getDisplayMode()
    {
        return displayMode;
    }

    public abstract ReportChannel getChannel();

    /**
     * By default the index is ignored and the single channel is returned.
     */
    public ReportChannel getChannelAt(int i)
    {
        return getChannel();
    }

    public void setDisplayMode(int i)
    {
        displayMode = i;
    }

    public abstract String getTitle();

    public abstract String getPath();

    public String getPathAt(int i)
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

    public boolean matchesAt(String s, int i)
    {
        return false;
    }

    public boolean matchTexts(String as[])
    {
        return false;
    }

    public abstract void collectInto(int i, Hashtable hashtable);

    public abstract Owner createCopy(ReportNode reportnode);

    public abstract TotallerTree collectFor(PageListener pagelistener)[];

    public abstract void attach(PageListener pagelistener, ReportNode reportnode);

    public abstract CachedPage findFirst(PageListener pagelistener, ReportNode reportnode);

    public abstract CachedPage find(PageListener pagelistener, String s, int i);

    public abstract CachedPage findWith(PageListener pagelistener, String s, int i, int ai[]);

    public CachedPage getPage(PageListener pagelistener, int i)
    {
        // All page requests through here use the same fixed flag combination.
        return formatAt(pagelistener, i, true, true, true, false);
    }

    public abstract CachedPage formatAt(PageListener pagelistener, int i, boolean flag, boolean flag1, boolean flag2, boolean flag3);

    public abstract CachedPage advance(PageListener pagelistener, int i, int ai[], int ai1[]);

    public CachedPage getEndPage(PageListener pagelistener)
    {
        // The result of countTo is used directly as the page number to fetch.
        return getPage(pagelistener, countTo(pagelistener));
    }

    public abstract CachedPage moveTo(PageListener pagelistener, int i);

    public abstract int countTo(PageListener pagelistener);

    public abstract CachedPage moveToPage(PageListener pagelistener, int i);

    public abstract void release();

    public abstract void stop();

    public abstract PageIdentifier getItemAt(int i);

    public abstract Owner wrap(PageIdentifier reportsource);

    public abstract void refresh();

    public abstract String getFirstName();

    public abstract ReportNode findByIds(int _ai[]);

    public abstract ReportNode getAtPosition(int i, int j, int k);

    public abstract ReportNode locate(int i, int j, int k);

    public abstract ReportNode getRoot();

    public abstract boolean isCharAt(int i);

    public abstract void exportTo(int i, int j, int k, int l, File file);

    public abstract void drawAt(int i, int j, int k, int l);

    public Viewer getHost()
    {
        return viewer;
    }

    public abstract boolean isReady(int i);

    public void handleConsumer(Listener listener)
    {
    }

    public void setCacheable(boolean flag)
    {
    }

    public void setDirty(boolean flag)
    {
        dirty = flag;
    }

    public boolean isDirty()
    {
        return dirty;
    }

    public void setZoomPercent(int i)
    {
        zoomPercent = i;
    }

    public int getZoomPercent()
    {
        return zoomPercent;
    }

    /**
     * The constructor is package-private, so subclasses live in this package. Zoom starts at 100
     * percent and documents start clean.
     */
    Owner(Viewer viewer1, Context context)
    {
        dirty = false;
        zoomPercent = 100;
        viewer = viewer1;
        viewerContext = context;
    }

    public String getObserverName()
    {
        return "ReportDocument #" + instanceId;
    }

    Viewer viewer;
    Context viewerContext;
    com.torvevia.crystalreports.viewer.applet.PageListener renderState;
    int displayMode;
    private static int instanceCounter = 1;
    /**
     * The field initializer runs once per instance, so ids start at 1 and rise by one. For
     * example, the third document reports "ReportDocument #3".
     */
    int instanceId = instanceCounter++;
    boolean dirty;
    int zoomPercent;

}
