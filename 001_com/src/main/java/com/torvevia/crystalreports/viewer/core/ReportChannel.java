/*
 * Abstract description of one report source. It carries the report name and label, a page ticket,
 * a per-channel seed and a cache manager. Its capability flags default to allowing display,
 * export, printing, paging, search and the other features, but not format choice. The static
 * createChannel picks the concrete channel from a config: a ViewerRequestFactory when HTTP is
 * chosen, a report-source factory or an .rpt factory loaded by class name, or a LocalReportChannel
 * as the fallback. getAvailableFormats builds the export list from isFormatEnabled and
 * isFormatSupported, which subclasses can override.
 */
package com.torvevia.crystalreports.viewer.core;

import com.torvevia.crystalreports.viewer.core.http.ViewerRequestFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

/**
 * This abstract class defines methods for a single report channel.
 */
public abstract class ReportChannel
{

	/** Settings used to create a ReportChannel */
	public static class ChannelConfig
	{
		public Object	reportSource;
		public String	reportName;
		public String	title;
		public String	reportParameter;
		public String	selectionFormula;
		public String	serverParameters;

		/**
		 * Stores the arguments as given. createChannel reads reportName, serverParameters and
		 * reportSource to pick the channel type.
		 */
		public ChannelConfig(Object reportSource, String reportName, String title, String reportParameter, String selectionFormula, String serverParameters)
		{
			this.reportSource = reportSource;
			this.reportName = reportName;
			this.title = title;
			this.reportParameter = reportParameter;
			this.selectionFormula = selectionFormula;
			this.serverParameters = serverParameters;
		}
	}
	
	/** Format type constants */
	public static final int		FORMAT_RPT = 0;
	public static final int		FORMAT_WORD = 1;
	public static final int		FORMAT_EXCEL = 2;
	public static final int		FORMAT_RTF_3 = 3;
	public static final int		FORMAT_PDF = 4;
	public static final int		FORMAT_EXCEL_DATA = 5;
	public static final int		FORMAT_WORD_EDITABLE = 6;

	/** Initial value for the page ticket */
	public final static int		INITIAL_TICKET	= 1536;

	public final static int		TICKET_1792			= 1792;
	
	public static final int		TICKET_1793 = 1793;
	
	public final static int		TICKET_2048			= 2048;

	public static final int		TICKET_2128 = 2128;
	
	public static final int		TICKET_2144 = 2144;
	
	public static final int		TICKET_2304 = 2304;
	
	public static final int		TICKET_2336 = 2336;

	public static final int		TICKET_2560 = 2560;
	
	public final static int		TICKET_2816			= 2816;

	public final static int		TICKET_2896			= 2896;

	/** Creates a channel for each config; returns null if none could be created */
	public static ReportChannel[] createChannels(Viewer viewer, ChannelConfig configs[], boolean promptOnRefresh)
	{
		if (configs == null)
			return null;
		ReportChannel channels[] = new ReportChannel[configs.length];
		int created = 0;
		for (int i = 0; i < configs.length; i++)
		{
			channels[i] = createChannel(viewer, configs[i], promptOnRefresh);
			if (channels[i] != null)
				created++;
		}
		if (created == 0)
			return null;
		return channels;
	}

	public static ReportChannel createChannel(Viewer viewer, ChannelConfig config, boolean promptOnRefresh)
	{
		// The HTTP decision comes before the reportSource and empty-name checks, so an empty name
		// still gets an HTTP channel when server parameters are set.
		if (config.reportName == null)
			return null;
		boolean hasDocument = viewer.getDocumentURL() != null;
		boolean isHttpUrl = false;
		try
		{
			// Any protocol starting with "http", such as https, counts here. A plain file path is
			// not a URL, so it throws MalformedURLException and leaves the flag false.
			if (new URL(config.reportName).getProtocol().startsWith("http"))
				isHttpUrl = true;
		}
		catch (MalformedURLException e)
		{
			// not a URL; the other channel types are tried below
		}
		boolean useHttp = isHttpUrl;
		// Non-empty server parameters, or running in a browser with a document URL, force HTTP
		// even for a name that is not a URL. Otherwise only an http URL does.
		if (config.serverParameters != null && config.serverParameters.length() > 0)
			useHttp = true;
		else
		if (viewer.isRunningInBrowser() && hasDocument)
			useHttp = true;
		if (useHttp)
			return new ViewerRequestFactory(viewer, config, promptOnRefresh);
		if (config.reportSource != null)
		{
			try
			{
				// A missing class or a failed creation is caught, shown as an error message, and
				// yields a null channel.
				return ((ReportChannelFactory) Class.forName("com.torvevia.crystalreports.viewer.core.rs.RSReportChannelFactory")
						.newInstance()).newReportChannel(viewer, config, promptOnRefresh);
			}
			catch (Exception e)
			{
				viewer.showErrorMessage(e.getMessage());
				return null;
			}
		}
		if (config.reportName.length() == 0)
			return null;
		// Only the exact suffixes ".rpt" and ".RPT" match, so ".Rpt" goes straight to
		// LocalReportChannel. If this factory fails, the error is ignored and the local channel is
		// tried instead.
		if (config.reportName.endsWith(".rpt") || config.reportName.endsWith(".RPT"))
		{
			try
			{
				return ((ReportChannelFactory) Class.forName("com.torvevia.crystalreports.viewer.core.jrc.JRCReportChannelFactory")
						.newInstance()).newReportChannel(viewer, config, promptOnRefresh);
			}
			catch (Exception e)
			{
				// fall back to the default channel
			}
		}
		try
		{
			// Only the name and title reach LocalReportChannel; the other config fields are not
			// passed.
			return new LocalReportChannel(viewer, config.reportName, config.title);
		}
		catch (Exception e)
		{
			viewer.showErrorMessage(e.getMessage());
			return null;
		}
	}

	protected ObjectSink	cacheManager;

	public boolean canDisplay()
	{
		return true;
	}

	public boolean canExport()
	{
		return true;
	}

	public boolean canPrint()
	{
		return true;
	}

	public boolean supportsPaging()
	{
		return true;
	}

	public boolean supportsSearch()
	{
		return true;
	}

	public boolean supportsCopy()
	{
		return true;
	}

	public boolean supportsOutline()
	{
		return true;
	}

	public boolean supportsSort()
	{
		return true;
	}

	public boolean supportsFilter()
	{
		return true;
	}

	public boolean supportsGroups()
	{
		return true;
	}

	public boolean supportsSelect()
	{
		return true;
	}

	/**
	 * With this default, isFormatSupported returns false for every format. A subclass that returns
	 * true here enables Word, Excel, RTF, PDF and editable Word, but still not RPT or Excel
	 * data-only.
	 */
	public boolean supportsFormats()
	{
		return false;
	}

	public boolean isFormatSupported(int format)
	{
		if (!supportsFormats())
			return false;
		switch (format)
		{
		default:
			return false;

		case FORMAT_WORD:
		case FORMAT_EXCEL:
		case FORMAT_RTF_3:
		case FORMAT_PDF:
		case FORMAT_WORD_EDITABLE:
			return true;
		}
	}

	public boolean isFormatEnabled(int format, boolean showDisabled)
	{
		return true;
	}

	/**
	 * The list is built in the order RPT, PDF, Excel, Excel data-only, Word, editable Word, RTF.
	 * Each entry carries its label from the core strings, a file extension, and whether
	 * isFormatSupported allows it. With the defaults, all seven formats are listed and all are
	 * marked unsupported.
	 */
	public Vector getAvailableFormats(boolean show_disabled)
	{
		Errors c_strings = host.getCoreStrings();
		Vector vector = new Vector();
		if (isFormatEnabled(FORMAT_RPT, show_disabled))
			vector.addElement(new ExportFormat(FORMAT_RPT, c_strings.formatCrystalReport, ".rpt", isFormatSupported(FORMAT_RPT)));
		if (isFormatEnabled(FORMAT_PDF, show_disabled))
			vector.addElement(new ExportFormat(FORMAT_PDF, c_strings.formatPdf, ".pdf", isFormatSupported(FORMAT_PDF)));
		if (isFormatEnabled(FORMAT_EXCEL, show_disabled))
			vector.addElement(new ExportFormat(FORMAT_EXCEL, c_strings.formatMsExcelFormatted, ".xls", isFormatSupported(FORMAT_EXCEL)));
		if (isFormatEnabled(FORMAT_EXCEL_DATA, show_disabled))
			vector.addElement(new ExportFormat(FORMAT_EXCEL_DATA, c_strings.formatMsExcelDataOnly, ".xls", isFormatSupported(FORMAT_EXCEL_DATA)));
		if (isFormatEnabled(FORMAT_WORD, show_disabled))
			vector.addElement(new ExportFormat(FORMAT_WORD, c_strings.formatMsWord, ".rtf", isFormatSupported(FORMAT_WORD)));
		if (isFormatEnabled(FORMAT_WORD_EDITABLE, show_disabled))
			vector.addElement(new ExportFormat(FORMAT_WORD_EDITABLE, c_strings.formatMsWordEditable, ".rtf", isFormatSupported(FORMAT_WORD_EDITABLE)));
		if (isFormatEnabled(FORMAT_RTF_3, show_disabled))
			vector.addElement(new ExportFormat(FORMAT_RTF_3, c_strings.formatRtf, ".rtf", isFormatSupported(FORMAT_RTF_3)));
		return vector;
	}

	public String getFormatLabel(RequestOptions options)
	{
		return null;
	}

	public boolean isReadOnly()
	{
		return false;
	}

	public boolean isPreloaded()
	{
		return false;
	}

	public boolean isEmbedded()
	{
		return false;
	}

	public ObjectSink getCacheManager()
	{
		return cacheManager;
	}

	public void setCacheManager(ObjectSink datasink)
	{
		cacheManager = datasink;
	}

	/**
	 * Shared by every channel. Each resetTicket draws a new value and copies it into that
	 * channel's seed, so the static value reflects the most recent reset of any channel.
	 */
	private transient static short nullSeed = 0;
	protected transient short seed;
	
	/** Retrieves the null seed value. */
	public static short getNullSeed() {
		return nullSeed;
	}
	
	/** Resets the null seed to a new random number. */
	public static void seedNull() {
		// Math.random() times 1000, floored, gives 0 to 999, which fits in a short.
		nullSeed = (short) (Math.floor(Math.random() * 1000.0));
	}

	protected transient int		pageTicket;

	public int getTicket()
	{
		return pageTicket;
	}

	/** Raises the ticket if the given one is higher */
	public synchronized void updateTicket(int ticket)
	{
		if (ticket > pageTicket)
			pageTicket = ticket;
	}

	protected Viewer host;
	protected String reportName = "";
	protected String reportLabel = "";

	/**
	 * A null name or label is stored as an empty string by the setters, so the getters never
	 * return null.
	 */
	protected ReportChannel(Viewer viewer, String name, String label)
	{
		pageTicket = INITIAL_TICKET;
		reportName = "";
		reportLabel = "";
		host = viewer;
		setReportName(name);
		setReportLabel(label);
		resetTicket();
	}

	public void resetTicket()
	{
		this.pageTicket = INITIAL_TICKET;
		seedNull();
		seed = nullSeed;
	}
	
	public String getReportName()
	{
		return reportName;
	}

	public void setReportName(String name)
	{
		if (name == null)
			reportName = "";
		else
			reportName = name;
	}

	public String getReportLabel()
	{
		return reportLabel;
	}

	public void setReportLabel(String label)
	{
		if (label == null)
			reportLabel = "";
		else
			reportLabel = label;
	}

	public abstract String getQuery();

	/**
	 * @return true if the query has changed.
	 */
	public abstract boolean setQuery(String newQuery);

	public abstract String getName();

	public abstract String getSelectionFormula();

	public abstract boolean setSelectionFormula(String newSelectionFormula);

	public abstract String getGroupFormula();

	/**
	 * @return true if the value has changed.
	 */
	public abstract boolean setGroupFormula(String newGroupFormula);

	public void setPromptOnRefresh(boolean promptOnRefresh)
	{
	}

	public void reset()
	{
	}

	public abstract void setRequestOptions(RequestOptions options, Listener listener);

}
