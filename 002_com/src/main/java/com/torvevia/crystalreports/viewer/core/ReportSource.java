/*
 * Base type for a report channel: a static factory picks an implementation from a
 * ReportSourceInfo. Each instance carries the viewer context, the channel listener, a format level
 * and a random session seed. createChannel chooses HTTP when the location is an http-type URL,
 * when an explicit report URL is given, or when the viewer runs in a browser. Failing that, it
 * uses a reflection-loaded factory when data is supplied, then another reflection-loaded factory
 * for names ending in .rpt, and finally a plain file channel. The format level only rises through
 * raiseFormat until reset returns it to formatDefault. Capability queries return fixed defaults
 * for subclasses to override, and getExportFormats builds the export list from them.
 */
package com.torvevia.crystalreports.viewer.core;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import com.torvevia.crystalreports.viewer.core.http.HttpReportChannel;
import com.dranetor.Utilities.URLCodec;

public abstract class ReportSource
{
    /**
     * Format codes are compared numerically by raiseFormat, so a larger code always replaces a
     * smaller one.
     */
    public static final int formatDefault  = 24576;
    public static final int formatExcel    = 28672;
    public static final int formatExcelData = 28673;
    public static final int formatPdf      = 32768;
    public static final int formatWord     = 34048;
    public static final int formatRtfEdit  = 34304;
    public static final int formatText     = 36864;
    public static final int formatHtml     = 37376;
    public static final int formatXml      = 40960;
    public static final int formatFull     = 45056;
    protected ViewerContext  context;
    protected ChannelListener listener;
    /**
     * Shared by every instance: generateSeed overwrites it with a value from 0 to 999, and reset
     * copies it into sessionSeed.
     */
    private static transient short seed;
    protected transient short sessionSeed;
    /**
     * Starts at formatDefault, the lowest of the format codes.
     */
    protected transient int format = formatDefault;
    protected String displayName = "";
    protected String extraQuery  = "";
    /**
     * Export format ids used by supportsExportFormat and getExportFormats; they are distinct from
     * the format codes above.
     */
    public static final int exportRpt      = 0;
    public static final int exportRtf      = 1;
    public static final int exportXls      = 2;
    public static final int exportRtfPaged = 3;
    public static final int exportPdf      = 4;
    public static final int exportXlsData = 5;
    public static final int exportHtml    = 6;
    /**
     * Plain holder for the values createChannel reads; the constructor stores each argument as
     * given, without checks.
     */
    public static class ReportSourceInfo
    {
        /**
         * Optional data object.
         */
        public Object data;

        /**
         * Location (file name or URL).
         */
        public String location;

        /**
         * Initial display name.
         */
        public String title;

        /**
         * Initial query string.
         */
        public String queryString;

        /**
         * Channel id.
         */
        public String channelId;

        /**
         * Report URL.
         */
        public String url;

        public ReportSourceInfo( Object data,
                                 String location,
                                 String title,
                                 String queryString,
                                 String channelId,
                                 String url )
        {
            this.data = data;
            this.location = location;
            this.title = title;
            this.queryString = queryString;
            this.channelId = channelId;
            this.url = url;
        }
    }


    public static ReportSource[] createChannels( ViewerContext cx,
                                                 ReportSourceInfo[] info,
                                                 boolean asyncCapable )
    {
        // A null array gives null. Otherwise the result has one entry per info element, and an
        // entry is null wherever createChannel returned null.
        if( info == null )
        {
            return null;
        }

        ReportSource rs[] = new ReportSource[ info.length ];

        for( int i = 0; i < info.length; i++ )
        {
            rs[ i ] = createChannel( cx, info[ i ], asyncCapable );
        }

        return rs;
    }


    public static ReportSource createChannel( ViewerContext cx,
                                              ReportSourceInfo info,
                                              boolean asyncCapable )
    {
        // No location?
        if( info.location == null )
        {
            return null;
        }

        // The viewer counts as being in a browser when the context reports a document URL.
        boolean runningInBrowser = cx.getDocumentURL() != null;
        boolean isHttp = false;

        try
        {
            URL url = new URL( info.location );
            // startsWith covers both http and https; a location that does not parse as a URL, such
            // as a bare file name, leaves isHttp false.
            isHttp = url.getProtocol().startsWith( "http" );
        }
        catch( MalformedURLException malformedurlexception )
        {
        }

        // A non-empty report URL forces HTTP. Failing that, HTTP is also forced when the context
        // says it runs in a browser and also has a document URL.
        if( info.url != null &&
            info.url.length() > 0 )
        {
            isHttp = true;
        }
        else
        if( cx.isRunningInBrowser() &&
            runningInBrowser )
        {
            isHttp = true;
        }

        if( isHttp )
        {
            return new HttpReportChannel( cx,
                                          info,
                                          asyncCapable );
        }

        // Data provided?
        if( info.data != null )
        {
            try
            {
                // The class is loaded by name; any failure returns null without trying the later
                // choices.
                Class rs = Class.forName( "com.torvevia.crystalreports.viewer.core.rs.RSReportChannelFactory" );
                ReportChannelFactory factory = (ReportChannelFactory)rs.newInstance();
                return factory.newReportChannel( cx,
                                                 info,
                                                 asyncCapable );
            }
            catch( Exception exception )
            {
                return null;
            }
        }

        // No filename?
        if( info.location.length() == 0 )
        {
            // Reached only for non-HTTP locations without data, so an empty name gives null here.
            return null;
        }

        // Only the all-lowercase and all-uppercase suffixes match; a name ending in ".Rpt" goes
        // straight to the file channel.
        if( info.location.endsWith( ".rpt" ) ||
            info.location.endsWith( ".RPT" ) )
        {
            try
            {
                // If this factory class cannot be loaded or created, the exception is swallowed
                // and control falls through to the file channel. For example, "sales.rpt" with no
                // URL, no data and no browser tries this factory first, then FileReportChannel.
                Class jrc = Class.forName( "com.torvevia.crystalreports.viewer.core.jrc.JRCReportChannelFactory" );
                ReportChannelFactory rcf = (ReportChannelFactory)jrc.newInstance();
                return rcf.newReportChannel( cx,
                                             info,
                                             asyncCapable );
            }
            catch( Exception exception )
            {
            }
        }

        // Try a regular file
        return new FileReportChannel( cx,
                                      info.location,
                                      info.title );
    }

    public ChannelListener getListener()
    {
        return listener;
    }

    public void setListener( ChannelListener listener )
    {
        this.listener = listener;
    }

    public static short getSeed()
    {
        return seed;
    }

    public static void generateSeed()
    {
        // Math.random() lies in [0,1), so the floor of random times 1000 is between 0 and 999 and
        // always fits a short.
        seed = (short)java.lang.Math.floor(java.lang.Math.random() * (1000));
    }

    public int getFormat()
    {
        return format;
    }

    public synchronized void raiseFormat( int f )
    {
        // Only a higher code replaces the current one: starting from 28672, raiseFormat(24576)
        // changes nothing and raiseFormat(32768) sets 32768.
        if( f > format )
        {
            format = f;
        }
    }

    protected ReportSource( ViewerContext context,
                            String title,
                            String extraQuery )
    {
        this.context = context;
        setDisplayName( title );
        setExtraQuery( extraQuery );
        // reset is overridable, so a subclass version runs here before that subclass's own fields
        // are initialized.
        reset();
    }

    public void reset()
    {
        // Returns the format to its lowest code and draws a new shared seed, which this instance
        // then keeps as its session seed.
        format = formatDefault;
        generateSeed();
        sessionSeed = seed;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName( String name )
    {
        // Null becomes the empty string, so getDisplayName never returns null; any other name has
        // its spaces encoded by URLCodec.
        if( name == null )
        {
            displayName = "";
        }
        else
        {
            displayName = URLCodec.encodeSpaces( name );
        }
    }

    public String getExtraQuery()
    {
        return extraQuery;
    }

    public void setExtraQuery( String xq )
    {
        // Null is stored as the empty string, so getExtraQuery never returns null.
        if( xq == null )
        {
            extraQuery = "";
        }
        else
        {
            extraQuery = xq;
        }
    }

    /**
     * Get the query string.
     */
    public abstract String getQueryString();

    /**
     * Set new query string.
     *
     * @param s The new query string.
     *
     * @return True if the query string is different from what was set before;
     *              False if it's the same.
     */
    public abstract boolean setQueryString( String s );

    /**
     * The report URL.
     */
    public abstract String getUrl();

    /**
     * Can this channel be opened?
     */
    public boolean canOpen()
    {
        // In the base class the capability queries answer true, while isPaged, isLoaded,
        // isStreaming and isRemote answer false, until a subclass overrides them.
        return true;
    }

    /**
     * The channelId.
     */
    public abstract String getChannelId();

    /**
     * Set new channelId.
     *
     * @param s The new channelId.
     *
     * @return True if the channelId is different from what was set before;
     *              False if it's the same.
     */
    public abstract boolean setChannelId( String s );

    /**
     * Does the channel support export?
     */
    public boolean supportsExport()
    {
        return true;
    }

    /**
     * The language.
     */
    public abstract String getLanguage();

    /**
     * Set new language.
     *
     * @param s The new language.
     *
     * @return True if the language is different from what was set before;
     *              False if it's the same.
     */
    public abstract boolean setLanguage( String s );

    /**
     * Set ready flag.
     *
     * @param b
     *
     * @return True if the flag was set; False if not.
     */
    public boolean setReady( boolean b )
    {
        // Base channels refuse the ready flag and report that nothing was set.
        return false;
    }

    /**
     * Does the channel support pages?
     */
    public boolean supportsPages()
    {
        return true;
    }

    /**
     * Does the channel return streamable page data?
     */
    public boolean isStreaming()
    {
        return false;
    }

    /**
     * Does the channel support totals?
     */
    public boolean supportsTotal()
    {
        return true;
    }

    /**
     * Does the channel support refreshing?
     */
    public boolean supportsRefresh()
    {
        return true;
    }

    /**
     * Does the channel support page selection?
     */
    public boolean supportsSelection()
    {
        return true;
    }

    /**
     * Does the channel support a group tree?
     */
    public boolean supportsGroupTree()
    {
        return true;
    }

    /**
     * Does the channel support zooming?
     */
    public boolean supportsZoom()
    {
        return true;
    }

    /**
     * Does the channel support bookmarks?
     */
    public boolean supportsBookmarks()
    {
        return true;
    }

    /**
     * Does the channel support printing?
     */
    public boolean supportsPrint()
    {
        return true;
    }

    /**
     * Does the channel support sending email?
     */
    public boolean supportsEmail()
    {
        return true;
    }

    /**
     * Does the document support page-based operation?
     */
    public boolean isPaged()
    {
        return false;
    }

    /**
     * Has the report been loaded?
     */
    public boolean isLoaded()
    {
        return false;
    }

    /**
     * Does the channel support a certain format?
     */
    public boolean supportsFormatFor( int format, boolean isExporter )
    {
        return true;
    }

    /**
     * Is this channel remote?
     */
    public boolean isRemote()
    {
        return false;
    }

    /**
     * Does the channel support a certain export format?
     * Only remote channels do.
     */
    public boolean supportsExportFormat( int format )
    {
        // Local channels accept no export format. Remote ones accept exportRtf, exportXls,
        // exportRtfPaged, exportPdf and exportHtml, while exportRpt and exportXlsData return
        // false.
        if( !isRemote() )
        {
            return false;
        }

        switch( format )
        {
        default:
            break;

        case exportRtf:
        case exportXls:
        case exportRtfPaged:
        case exportPdf:
        case exportHtml:
            return true;
        }

        return false;
    }

    /**
     * Get the export formats.
     */
    public Vector getExportFormats( boolean isExporter )
    {
        // Entries are added in a fixed order: rpt, pdf, xls, xls data, rtf, html, paged rtf. Each
        // appears only if supportsFormatFor allows it, and its last argument records whether
        // supportsExportFormat accepts it. With the base defaults all seven appear, each flagged
        // false for a non-remote channel.
        CoreStrings cs = context.getCoreStrings();
        Vector vec = new Vector();

        if( supportsFormatFor( ReportSource.exportRpt, isExporter ) )
        {
            vec.addElement( new ExportFormat( ReportSource.exportRpt,
                                              cs.rptFormatName,
                                              ".rpt",
                                              supportsExportFormat( ReportSource.exportRpt ) ) );
        }

        if( supportsFormatFor( ReportSource.exportPdf, isExporter ) )
        {
            vec.addElement( new ExportFormat( ReportSource.exportPdf,
                                              cs.pdfFormatName,
                                              ".pdf",
                                              supportsExportFormat( ReportSource.exportPdf ) ) );
        }

        if( supportsFormatFor( ReportSource.exportXls, isExporter ) )
        {
            vec.addElement( new ExportFormat( ReportSource.exportXls,
                                              cs.xlsFormatName,
                                              ".xls",
                                              supportsExportFormat( ReportSource.exportXls ) ) );
        }

        if( supportsFormatFor( ReportSource.exportXlsData, isExporter ) )
        {
            vec.addElement( new ExportFormat( ReportSource.exportXlsData,
                                              cs.xlsDataFormatName,
                                              ".xls",
                                              supportsExportFormat( ReportSource.exportXlsData ) ) );
        }

        if( supportsFormatFor( ReportSource.exportRtf, isExporter ) )
        {
            vec.addElement( new ExportFormat( ReportSource.exportRtf,
                                              cs.rtfFormatName,
                                              ".rtf",
                                              supportsExportFormat( ReportSource.exportRtf ) ) );
        }

        if( supportsFormatFor( ReportSource.exportHtml, isExporter ) )
        {
            vec.addElement( new ExportFormat( ReportSource.exportHtml,
                                              cs.htmlFormatName,
                                              ".rtf",
                                              supportsExportFormat( ReportSource.exportHtml ) ) );
        }

        if( supportsFormatFor( ReportSource.exportRtfPaged, isExporter ) )
        {
            vec.addElement( new ExportFormat( ReportSource.exportRtfPaged,
                                              cs.rtfPagedFormatName,
                                              ".rtf",
                                              supportsExportFormat( ReportSource.exportRtfPaged ) ) );
        }

        return vec;
    }

    public abstract void setPendingState( PageCommand pageCommand, Event2 event );

    public String getStateName( PageCommand pageCommand )
    {
        // Base channels have no name for a page command and return null.
        return null;
    }
}
