/*
 * Base type for report channels. A static factory picks a concrete channel for each config. Each
 * instance carries a path, report name and session, a level that only rises until reset, and a
 * stamp drawn at each reset. Subclasses supply the query, server URL and name accessors plus
 * update, and the capability methods return fixed defaults for them to override. getExportFormats
 * combines supportsFormat and isSupported into a list of export entries with localized labels and
 * file extensions.
 */
package com.torvevia.crystalreports.viewer.core;

import com.torvevia.crystalreports.viewer.core.http.ViewerReportChannel;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

public abstract class ReportChannel
{
    /**
     * Returns null for a null array or when no config yields a channel. Otherwise the array keeps
     * its full length, with null entries where creation failed, so callers must skip nulls.
     */
    public static ReportChannel[] createChannels(Owner owner, ChannelConfig[] configs, boolean cacheable)
    {
        if (configs == null)
        {
            return null;
        }
        ReportChannel[] channels = new ReportChannel[configs.length];
        int size = 0;
        for (int i = 0; i < configs.length; i++)
        {
            channels[i] = createChannel(owner, configs[i], cacheable);
            if (channels[i] != null)
            {
                size++;
            }
        }
        if (size == 0)
        {
            return null;
        }
        return channels;
    }

    public static ReportChannel createChannel(Owner owner, ChannelConfig config, boolean cacheable)
    {
        if (config.path == null)
        {
            return null;
        }
        // remote only matters when no server URL is configured.
        boolean remote = (owner.getServerUrl() != null);
        boolean up = false;
        try
        {
            // An http or https path selects the viewer channel; a path that is not a URL leaves up
            // false.
            URL url = new URL(config.path);
            up = url.getProtocol().startsWith("http"); //$NON-NLS-1$
        } catch (MalformedURLException e0)
        {
            // not a URL
        }

        // A non-empty configured server URL, or a remote owner with isUseHttp set, also selects
        // the viewer channel, whatever the path is.
        if (config.serverUrl != null && config.serverUrl.length() > 0)
        {
            up = true;
        } else
        {
            if (owner.isUseHttp() && remote)
            {
                up = true;
            }
        }
        if (up)
        {
            return new ViewerReportChannel(owner, config, cacheable);
        }

        // Any non-null source goes to the factory loaded by name. If loading or creation fails,
        // the error is reported and null is returned, with no fall-back to the file channel.
        if (config.source != null)
        {
            try
            {   
                return ((ReportChannelFactory)Class.forName("com.torvevia.crystalreports.viewer.core.rs.RSReportChannelFactory").newInstance()) //$NON-NLS-1$
                    .newReportChannel(owner, config, cacheable);
            } catch (Exception e)
            {
                owner.reportError(e.getMessage());
            }
            return null;
        }
        if (config.path.length() == 0)
        {
            return null;
        }

        // Only lower- or upper-case ".rpt" endings try the named factory, so ".Rpt" skips it. If
        // that factory fails, the exception is dropped and the file channel below is tried.
        if (config.path.endsWith(".rpt") || config.path.endsWith(".RPT")) //$NON-NLS-1$ //$NON-NLS-2$
        {
            try
            {
                return ((ReportChannelFactory)Class.forName("com.torvevia.crystalreports.viewer.core.jrc.JRCReportChannelFactory").newInstance()) //$NON-NLS-1$
                        .newReportChannel(owner, config, cacheable);
            } catch (Exception e)
            {
                // fall through
            }
        }
        // This is the last choice for every other path; constructor errors are reported and give
        // null.
        try
        {
            return new FileReportChannel(owner, config.path, config.reportName);
        } catch (Exception ex)
        {
            owner.reportError(ex.getMessage());
        }
        
        return null;
    }
    
	protected ReportSession session;

	
	/**
	 * @return report session associated to the channel
	 */
	public ReportSession getSession()
	{
		return (session);
	}
	
	/**
	 * Set report session for the channel
	 */
	public void setSession(ReportSession session)
	{
		this.session= session;
	}
	
	
    protected Owner owner;
    
    
    /* stamp tracking */

    private static transient short seed;
    /**
     * Copied from the shared static seed on each reset. randomizeSeed changes the seed for all
     * channels, so getSeed returns the value from the most recent reset of any channel, while
     * stamp keeps this channel's value.
     */
    protected transient short stamp;

    public static short getSeed()
    {
        return seed;
    }

    public static void randomizeSeed()
    {
        // Math.random() lies in [0,1), so the seed is 0 to 999, which fits a short.
        seed = (short)Math.floor(Math.random() * 1000);
    }

    /* Level-tracking */
    protected transient int level = LEVEL_1;
    
    public int getLevel()
    {
        return level;
    }
    
    /**
     * Only raises the level: raiseLevel(LEVEL_2) after LEVEL_4 keeps LEVEL_4.
     */
    public synchronized void raiseLevel(int targetLevel)
    {
    	if (targetLevel > level)
    		level= targetLevel;
    }

    /**
     * The values rise in declaration order, and raiseLevel compares them numerically to keep the
     * highest one requested.
     */
    public static final int LEVEL_1 = 0x600;
    public static final int LEVEL_2 = 0x700;
    public static final int LEVEL_3 = 0x701;
    public static final int LEVEL_4 = 0x800;
    public static final int LEVEL_4_1 = 0x850;
    public static final int LEVEL_5 = 0x860;
    public static final int LEVEL_5_1 = 0x900;
    public static final int LEVEL_6 = 0x920;
    public static final int LEVEL_6_1 = 0xA00;
    public static final int LEVEL_7 = 0xB00;
    public static final int LEVEL_7_1 = 0xB50;
    public static final int LEVEL_7_2 = 0xB80;
    public static final int LEVEL_8 = 0xC00;

    /**
     * Numbered the same as the FORMAT_ constants in AbstractReportChannel.
     */
    public static final int EXPORT_RPT = 0;
    public static final int EXPORT_RTF = 1;
    public static final int EXPORT_XLS = 2;
    public static final int EXPORT_RTF_SECTIONS = 3;
    public static final int EXPORT_PDF = 4;
    public static final int EXPORT_XLS_DATA = 5;
    public static final int EXPORT_RTF_PAGES = 6;
    public static final int EXPORT_CSV = 7;
    public static final int EXPORT_XML = 8;

    /* Constructors and initialization */

    protected ReportChannel(Owner owner, String path, String reportName)
    {
        this.owner = owner;
        setPath(path);
        setReportName(reportName);
        // reset() can be overridden, so a subclass override runs here before that subclass's field
        // initializers and constructor body.
        reset();
    }

    /**
     * Drops the level to LEVEL_1 and draws a new shared seed, which this channel takes as its
     * stamp.
     */
    public void reset()
    {
        level = LEVEL_1;
        randomizeSeed();
        stamp = seed;
    }

    public void onDispose()
    {
    }

    protected String path = ""; //$NON-NLS-1$

    public String getPath()
    {
        return path;
    }

    /**
     * A null path is stored as "", so getPath does not return null after this setter.
     */
    public void setPath(String path)
    {
        if (path == null)
        {
            this.path = ""; //$NON-NLS-1$
        } else
        {
            this.path = path;
        }
    }

    protected String reportName = ""; //$NON-NLS-1$

    public String getReportName()
    {
        return reportName;
    }

    public void setReportName(String reportName)
    {
        if (reportName == null)
        {
            this.reportName = ""; //$NON-NLS-1$
        } else
        {
            this.reportName = reportName;
        }
    }

    public abstract String getQuery();

    public abstract boolean setQuery(String query);

    public abstract String getServerUrl();

    public boolean isReady()
    {
        return true;
    }

    public abstract String getSfName();

    public abstract boolean setSfName(String sfName);

    public boolean isSeekable()
    {
        return true;
    }

    public boolean canGoToPage()
    {
        return true;
    }

    public abstract String getGfName();

    public abstract boolean setGfName(String gfName);

    public void addSortSpec(SortSpec sortSpec)
    {
    }

    public void setCacheable(boolean cacheable)
    {
    }

    public boolean canRefresh()
    {
        return true;
    }

    public boolean isRemote()
    {
        return false;
    }

    public boolean canSave()
    {
        return true;
    }

    public boolean canPrint()
    {
        return true;
    }

    public boolean canSearch()
    {
        return true;
    }

    public boolean canZoom()
    {
        return true;
    }

    public boolean canShowTree()
    {
        return true;
    }

    public boolean canShowParameters()
    {
        return true;
    }

	public boolean canDisplayPages()
	{
		return true;
	}

	public boolean canClose()
	{
		return true;
	}

	public boolean isStreaming()
	{
		return false;
	}

	public boolean needsServer()
	{
        return false;
	}

    /**
     * The default accepts every format, and getExportFormats lists only the formats for which this
     * returns true.
     */
    public boolean supportsFormat(int format, boolean canRefresh)
    {
        return true;
    }

    /**
     * @return true if report can be exported
     */
    public boolean isExportable()
    {
        return false;
    }

    /**
     * False for everything unless isExportable is true. Even then only PDF, the three RTF variants
     * and XLS count, so RPT, XLS data, CSV and XML stay unsupported.
     */
    public boolean isSupported(int format)
    {
        if (!isExportable())
        {
            return false;
        }
        switch (format)
        {
        case EXPORT_PDF:
        case EXPORT_RTF:
        case EXPORT_RTF_PAGES:
        case EXPORT_RTF_SECTIONS:
        case EXPORT_XLS:
            return true;
        }
        return false;
    }

    /**
     * Entries follow a fixed order: RPT, PDF, XLS, XLS data, RTF, RTF pages, RTF sections, CSV,
     * XML. A format is listed when supportsFormat accepts it and carries isSupported as a flag, so
     * it can be listed yet marked unsupported. With this class's defaults, every format is listed
     * and none is supported.
     */
    public Vector getExportFormats(boolean canRefresh)
    {
		LocaleStrings strings= owner.getLocaleStrings();

    	Vector values= new Vector();
    	if (supportsFormat(EXPORT_RPT, canRefresh))
    		values.addElement(new ExportFormat(EXPORT_RPT, strings.formatRpt, ".rpt", isSupported(EXPORT_RPT))); //$NON-NLS-1$
    	if (supportsFormat(EXPORT_PDF, canRefresh))
    		values.addElement(new ExportFormat(EXPORT_PDF, strings.formatPdf, ".pdf", isSupported(EXPORT_PDF))); //$NON-NLS-1$
    	if (supportsFormat(EXPORT_XLS, canRefresh))
    		values.addElement(new ExportFormat(EXPORT_XLS, strings.formatXls, ".xls", isSupported(EXPORT_XLS))); //$NON-NLS-1$
    	if (supportsFormat(EXPORT_XLS_DATA, canRefresh))
    		values.addElement(new ExportFormat(EXPORT_XLS_DATA, strings.formatXlsData, ".xls", isSupported(EXPORT_XLS_DATA))); //$NON-NLS-1$
    	if (supportsFormat(EXPORT_RTF, canRefresh))
    		values.addElement(new ExportFormat(EXPORT_RTF, strings.formatRtf, ".rtf", isSupported(EXPORT_RTF))); //$NON-NLS-1$
   		if (supportsFormat(EXPORT_RTF_PAGES, canRefresh))
    		values.addElement(new ExportFormat(EXPORT_RTF_PAGES, strings.formatRtfPages, ".rtf", isSupported(EXPORT_RTF_PAGES))); //$NON-NLS-1$
    	if (supportsFormat(EXPORT_RTF_SECTIONS, canRefresh))
    		values.addElement(new ExportFormat(EXPORT_RTF_SECTIONS, strings.formatRtfSections, ".rtf", isSupported(EXPORT_RTF_SECTIONS))); //$NON-NLS-1$
    	if (supportsFormat(EXPORT_CSV, canRefresh))
    		values.addElement(new ExportFormat(EXPORT_CSV, strings.formatCsv, ".csv", isSupported(EXPORT_CSV))); //$NON-NLS-1$
    	if (supportsFormat(EXPORT_XML, canRefresh))
    		values.addElement(new ExportFormat(EXPORT_XML, strings.formatXml, ".xml", isSupported(EXPORT_XML))); //$NON-NLS-1$

    	return (values);
    }

    /**
     * Holds the creation inputs. A null path makes createChannel return null, a non-null source
     * selects the factory loaded by name, and query, sfName and serverUrl feed
     * AbstractReportChannel's parsing.
     */
    public static class ChannelConfig
    {
        public Object source;
        public String path;
        public String reportName;
        public String query;
        public String sfName;
        public String serverUrl;

        public ChannelConfig(Object source, String path, String reportName, String query, String sfName, String serverUrl)
        {
            this.source = source;
            this.path = path;
            this.reportName = reportName;
            this.query = query;
            this.sfName = sfName;
            this.serverUrl = serverUrl;
        }
    }
	
    public abstract void update(Context context, ViewerOptions options);

    /**
     * The default has no error text and returns null.
     */
    public String getErrorText(Context context)
    {
        return null;
    }
}
