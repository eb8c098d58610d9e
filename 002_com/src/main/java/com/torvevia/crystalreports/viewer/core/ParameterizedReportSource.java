/*
 * Gathers a report request's parameters, settings, export options, channel id, language and
 * leftover name/value pairs from query-style strings. The pairs come from the query part of the
 * display name, the query part of the URL and the query string, and parseQuery sends each one to a
 * place chosen by its key. tryLoad passes the collected sets to the channel listener. It commits
 * the export options when the listener reports it is complete and rolls them back otherwise, then
 * hands the pending page command to the subclass through onStateReady. setFormat records an output
 * format and lifts the inherited format level.
 */
package com.torvevia.crystalreports.viewer.core;

import com.dranetor.Utilities.URLCodec;

import java.util.StringTokenizer;

public abstract class ParameterizedReportSource extends ReportSource
{
    public final static int formatRpt = 0;
    public final static int formatPaged = 1;
    public final static int formatXls = 2;
    public final static int formatRtf = 3;
    public final static int formatPdf2 = 4;
    public final static int formatXlsData = 5;
    public final static int formatRtfEdit2 = 6;
    public final static int formatText2 = 7;
    public final static int formatFull2 = 8;
    protected String url;
    protected String channelId;
    protected String language;
    protected boolean ready;
    /**
     * Set when a load attempt finds the listener incomplete; this class never clears it, so later
     * tryLoad calls return false at once.
     */
    protected boolean failed = false;
    protected int format2 = ParameterizedReportSource.formatRpt;
    protected ParameterSet parameters;
    protected SettingSet settings;
    protected ExportOptionSet exportOptions;
    protected NameValueList extraItems;
    /**
     * Command passed to onStateReady on a successful load; it stays null until setPendingState is
     * called.
     */
    private PageCommand pendingState;
    private String queryString;



    public ParameterizedReportSource( ViewerContext cx, ReportSource.ReportSourceInfo info, boolean ready )
    {
        // The location becomes the display name, with its spaces encoded, while the title is
        // stored as the extra query.
        super( cx, info.location, "" );
        parameters = new ParameterSet();
        settings = new SettingSet();
        exportOptions = new ExportOptionSet( cx.getCoreStrings() );
        extraItems = new NameValueList();
        setExtraQuery( info.title );
        setQueryString( info.queryString );
        setChannelId( info.channelId );
        url = info.url;
        this.ready = ready;
        // Parsing runs on the display name, then the URL, then the query string, so for channel id
        // and language the query string's value wins and overrides info.channelId set above.
        parseUrlQuery( displayName );
        parseUrlQuery( url );
        parseQuery( queryString );
    }

    private void parseUrlQuery( String qstr )
    {
        if( qstr == null )
        {
            return;
        }

        // Only the text after the first character with code 63 is parsed; if that character is
        // absent, nothing is taken.
        int index = qstr.indexOf( 63 );

        if( index < 0 )
        {
            return;
        }

        parseQuery( qstr.substring( index + 1 ) );
    }

    private void parseQuery( String qstr )
    {
        if( qstr == null ||
            qstr.length() == 0 )
        {
            return;
        }

        // StringTokenizer skips empty tokens, so "a=1&&b" yields a/1 and b with value "". In
        // "a=1=2" the third piece is ignored, and "=b" is read as the name b with an empty value.
        StringTokenizer stringtokenizer = new StringTokenizer( qstr, "&" );

        while( stringtokenizer.hasMoreTokens() )
        {
            String s = stringtokenizer.nextToken();
            StringTokenizer stringtokenizer1 = new StringTokenizer( s, "=" );

            if( stringtokenizer1.hasMoreTokens() )
            {
                String s1 = URLCodec.decode( stringtokenizer1.nextToken() );
                String s2 = "";

                if( stringtokenizer1.hasMoreTokens() )
                {
                    s2 = URLCodec.decode( stringtokenizer1.nextToken() );
                }

                // Keys are tested in this order and each pair lands in exactly one place; an
                // unrecognized key is appended to extraItems.
                if( ParameterInfo.isApsKey( s1 ) )
                {
                    parameters.setValue( s1, s2 );
                }
                else
                if( GroupInfo.isSettingKey( s1 ) )
                {
                    settings.setValue( s1, s2 );
                }
                else
                if( ExportOptionKeys.isExportOptionKey( s1 ) )
                {
                    exportOptions.setValue( s1, s2 );
                }
                else
                if( PageKeys.isChannelIdKey( s1 ) )
                {
                    setChannelId( s2 );
                }
                else
                if( FlagKeys.isLanguageKey( s1 ) )
                {
                    setLanguage( s2 );
                }
                else
                {
                    extraItems.add( new NameValue( s1, s2 ) );
                }
            }
        }

    }

    public String getQueryString()
    {
        return queryString;
    }

    public boolean setQueryString( String s )
    {
        // True when exactly one of the old and new strings is null, or when both are set and
        // differ. An unchanged string is not parsed again, and parsing adds to the existing sets
        // without clearing them.
        boolean flag = ( queryString == null ) != ( s == null ) ||
                             queryString != null &&
                             s != null &&
                             !queryString.equals( s );
        queryString = s;

        if( flag )
        {
            parseQuery( queryString );
        }

        return flag;
    }

    public String getUrl()
    {
        return url;
    }

    public String getChannelId()
    {
        return channelId;
    }

    public boolean setChannelId( String s )
    {
        boolean flag = ( channelId == null ) != ( s == null ) ||
                             channelId != null &&
                             s != null &&
                             !channelId.equals( s );
        channelId = s;
        return flag;
    }

    public String getLanguage()
    {
        return language;
    }

    public boolean setLanguage( String s )
    {
        boolean flag = ( language == null ) != ( s == null ) ||
                             language != null &&
                             s != null &&
                             !language.equals( s );
        language = s;
        return flag;
    }

    /**
     * Always reports success, whereas the base version reports false.
     */
    public boolean setReady( boolean flag )
    {
        ready = flag;
        return true;
    }

    public int getFormat2()
    {
        return format2;
    }

    public void setFormat( int i )
    {
        format2 = i;

        // Each case lifts the inherited format to a ReportSource format code, and raiseFormat
        // never lowers it. For example, after formatXls (28672) a later formatPaged (24576) leaves
        // 28672 in place. formatRpt and unknown values update only format2.
        switch( i )
        {
        case ParameterizedReportSource.formatPaged:
            raiseFormat( 24576 );
            break;

        case ParameterizedReportSource.formatXls:
            raiseFormat( 28672 );
            break;

        case ParameterizedReportSource.formatXlsData:
            raiseFormat( 32768 );
            break;

        case ParameterizedReportSource.formatRtf:
            raiseFormat( 28673 );
            break;

        case ParameterizedReportSource.formatPdf2:
            raiseFormat( 32768 );
            break;

        case ParameterizedReportSource.formatRtfEdit2:
            raiseFormat( 34304 );
            break;

        case ParameterizedReportSource.formatText2:
            raiseFormat( 37376 );
            break;

        case ParameterizedReportSource.formatFull2:
            raiseFormat( 45056 );
            break;
        }
    }

    public void reset()
    {
        // This override also runs from the ReportSource constructor before exportOptions is
        // assigned, which is why null is checked; it resets only the export options.
        if( exportOptions != null )
        {
            exportOptions.reset();
        }
    }

    public void addParameter( ParameterInfo fs )
    {
        parameters.add( fs );
    }

    public void addSetting( GroupInfo c2 )
    {
        settings.add( c2 );
    }

    public void addExportOption( ExportOptionKeys bn )
    {
        exportOptions.add( bn );
    }

    void addNameValue( NameValue nameValue )
    {
        extraItems.add( nameValue );
    }


    public boolean tryLoad( Event2 event2 )
    {
        if( failed ||
            listener == null )
        {
            return false;
        }

        // The listener receives parameters, settings and export options in this order between
        // begin and the completeness check.
        listener.begin();
        listener.addParameters( parameters.getAll() );
        listener.addSettings( settings.getAll() );
        listener.addExportOptions( exportOptions.getAll() );

        // Export options are committed only when the listener is complete; otherwise they are
        // rolled back and the source is marked failed.
        if( listener.isComplete() )
        {
            exportOptions.commit();
            // pendingState may still be null here if setPendingState was never called.
            onStateReady( pendingState, event2 );
            return true;
        }

        failed = true;
        exportOptions.rollback();
        return false;
    }

    protected abstract void onStateReady( PageCommand pc, Event2 event2 );

    public void setPendingState( PageCommand pc, Event2 event2 )
    {
        // A command of type 5 is replaced by a new PageCommand that carries only its page, group,
        // position and data, with the first two fields set to null; any other command is kept by
        // reference.
        if( pc.getType() == 5 )
        {
            pendingState = new PageCommand();
            pendingState.set( null, null, pc.getPage(), pc.getGroup(), pc.getPosition(), pc.getData() );
        }
        else
        {
            pendingState = pc;
        }
    }
}
