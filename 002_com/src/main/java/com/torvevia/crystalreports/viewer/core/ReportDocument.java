package com.torvevia.crystalreports.viewer.core;

import java.io.File;
import java.util.Hashtable;

/**
 * A report document opened from one or more report sources.
 */
public abstract class ReportDocument implements PageListener
{
    /**
     * The active page index.
     */
    int pageIndex;

    /**
     * The viewer context.
     */
    ViewerContext context;

    /**
     * Report options.
     */
    ReportOptions options;

    /**
     * Listener set by the view.
     */
    ViewListener viewListener;

    /**
     * Counter for document ids, used to tell documents apart.
     */
    private static int idCounter = 1;
    /**
     * Ids come from an unsynchronised static counter, starting at 1 for the first document.
     */
    int documentId = idCounter++;

    /**
     * Auto refresh flag.
     */
    boolean autoRefresh = false;

    /**
     * Zoom percentage.
     */
    int zoomPercent = 100;

    /**
     * Creates a ReportDocument from the specified ReportSource objects.
     */
    public static ReportDocument createDocument( ViewerContext context, ReportOptions options, ReportSource[] sourceCollection )
    {
        // Null or empty input gives null. One source gives a single PageNode, and two or more give
        // a MultiSourceDocument.
        ReportDocument doc = null;
        if( sourceCollection == null || sourceCollection.length == 0 )
        {
            return null;
        }
        else if( sourceCollection.length == 1 )
        {
            doc = createDocument( context, options, sourceCollection[ 0 ] );
        }
        else
        {
            doc = new MultiSourceDocument( context, options, sourceCollection );
        }
        return doc;
    }

    /**
     * Creates a ReportDocument from the specified ReportSource object.
     */
    public static ReportDocument createDocument( ViewerContext context, ReportOptions options, ReportSource source )
    {
        if( source == null )
        {
            return null;
        }
        else
        {
            return new PageNode( context, options, source, 0, true );
        }
    }

    /**
     * Constructor.
     */
    ReportDocument( ViewerContext viewerContext, ReportOptions options )
    {
        this.pageIndex = 0;
        this.context = viewerContext;
        this.options = options;
    }

    /**
     * dispose()
     */
    public abstract void dispose();

    /**
     * Get active page index.
     */
    public int getPageIndex()
    {
        return pageIndex;
    }

    /**
     * Get associated ReportSource.
     */
    public abstract ReportSource getSource();

    /**
     * Get ReportSource at specified index.
     */
    public ReportSource getSourceAt( int index )
    {
        // The single-source default ignores the index and always returns the one source.
        return getSource();
    }

    /**
     * Set active page index.
     */
    public void setPageIndex( int pageIndex )
    {
        this.pageIndex = pageIndex;
    }

    /***
     * Get the window title
     */
    public abstract String getTitle();

    /***
     * Get report title
     */
    public abstract String getReportTitle();

    /***
     * Get report title at specified index
     */
    public String getTitleAt( int index )
    {
        // The default ignores the index, just as getSourceAt does.
        return getReportTitle();
    }

    /***
     * Get the description
     */
    public abstract String getDescription();

    /***
     * Get report options
     */
    public ReportOptions getOptions()
    {
        return options;
    }

    /**
     * setViewListener
     */
    public void setViewListener( ViewListener viewListener )
    {
        this.viewListener = viewListener;
    }

    /**
     * Get Page Count
     */
    public abstract int getPageCount();

    /**
     * Get State
     */
    public abstract int getState();

    /**
     * is Loaded?
     */
    public abstract boolean isLoaded();

    /**
     * Apply selection.
     */
    public abstract ReportDocument applySelection( PageKey selection );

    /**
     * Apply a page filter.
     */
    public abstract ReportDocument setPage( PageFilter pageFilter );

    /**
     * Get page at n
     */
    public abstract PageFilter getPageAt( int page );

    /**
     * Refresh document.
     */
    public abstract void refresh();

    /**
     * Get Mime Type
     */
    public abstract String getMimeType();

    /**
     * Tells the ReportDocument that the given value is important.
     */
    public boolean acceptsValue( String propertyName, int flag )
    {
        return false;
    }

    /**
     * Tells the ReportDocument that the given values are important.
     */
    public boolean acceptsValues( String[] propertyNames )
    {
        return false;
    }

    /**
     * applyOptions()
     */
    public abstract void applyOptions( int options, Hashtable prop );

    /**
     * Get the page data...
     */
    public abstract Page getPageData( PageListener listener, PageKey selection );

    /**
     * getFormattedPage
     */
    public abstract Page getFormattedPage( PageListener listener, String format, int pageIndex );

    /**
     * getFormattedPage with sizes.
     */
    public abstract Page getFormattedPageWithSizes( PageListener listener, String format, int pageIndex, int[] sizes );

    /**
     * Get a page with default options.
     */
    public Page getPageWithDefaults( PageListener listener, int pageNum )
    {
        // The defaults are cache, bounds and format on, and spatial off.
        return getPageWithOptions( listener, pageNum, true, true, true, false );
    }

    /**
     * Get page with options.
     */
    public abstract Page getPageWithOptions( PageListener listener, int pageNum, boolean useCache, boolean useBounds, boolean useFormat, boolean useSpatial );

    /**
     * Get the listener's page with default options.
     */
    public Page getPageForDefault( PageListener listener )
    {
        // The page number comes from the document's record for this listener, not from pageIndex.
        return getPageWithDefaults( listener, getPageNumberFor( listener ) );
    }

    /**
     * getPageNumberFor( listener )
     */
    public abstract int getPageNumberFor( PageListener listener );

    /**
     * getPageWithBounds.
     */
    public abstract Page getPageWithBounds( PageListener listener, int pageNum, int[] bounds, int[] format );

    /**
     * getPageDirect( listener, pageNum )
     */
    public abstract Page getPageDirect( PageListener listener, int pageNum );

    /**
     * clearCache( )
     */
    public abstract void clearCache();

    /**
     * Reload document
     */
    public abstract void reload();

    /**
     * Retrieves sections.
     */
    public abstract TotallerTree[] getSections( PageListener actor );

    public abstract void setSelection( PageListener listener, PageKey pageKey );

    public abstract PageKey getPageRange( int[] pageNums );

    public abstract PageKey getPageRangeFor( int pageIndex, int formatId, int levels );

    public abstract PageKey createPageRange( int formatId, int formatName, int optMask );

    public abstract PageKey getSelection();

    /***
     * Is the page available?
     */
    public abstract boolean isPageAvailable( int pageIndex );

    /***
     * Export to a file.
     */
    public abstract void exportToFile( int format, int options, int pageIndex, int mode, File file );

    /***
     * Render a region.
     */
    public abstract void renderRegion( int region, int overlay, int link, int mask );

    /**
     * Is Export Format?
     */
    public abstract boolean isExportable( int format );

    /**
     * setBusy( true/false )
     */
    public void setBusy( boolean busy )
    {
    }

    /***
     * Auto Refresh...
     */
    public void setAutoRefresh( boolean refresh )
    {
        this.autoRefresh = refresh;
    }

    /***
     * Auto Refresh
     */
    public boolean isAutoRefresh()
    {
        return autoRefresh;
    }

    /***
     * Zoom Percent
     */
    public void setZoomPercent( int zoom )
    {
        this.zoomPercent = zoom;
    }

    /***
     * Zoom Percent
     */
    public int getZoomPercent()
    {
        return zoomPercent;
    }

    /***
     * Describe this thing.
     */
    public String describe()
    {
        return "ReportDocument #" + documentId;
    }

    /**
     * notifyEvent()
     */
    public void notifyEvent( Event2 evt )
    {
    }

    /**
     * Get context.
     */
    public ViewerContext getContext()
    {
        return context;
    }
}
