// Stand-in for the report engine SDK (not served by any registry): the options a report is printed with.
package com.dranetor.sdk.occa.report.document;

import java.util.ArrayList;
import java.util.List;

public class PrintReportOptions
{
	/** A range of pages to print, from the first to the last page (both included). */
	public static class PageRange
	{
		public final int start;
		public final int end;

		public PageRange(int from, int to)
		{
			this.start = from;
			this.end = to;
		}

		public int getFrom()
		{
			return start;
		}

		public int getTo()
		{
			return end;
		}
	}

	private String printerName;
	private int numberOfCopies = 1;
	private boolean collated;
	private boolean usePrinterDefaultCollationOption;
	private boolean center;
	private boolean fitHorizontalPages;
	private IPrintOptions.ScaleOptionType scaleOption;
	private final List<PageRange> printerPageRanges = new ArrayList<PageRange>();
	private String jobTitle;
	private PrinterDuplex printerDuplex = PrinterDuplex.useDefault;
	private PaperSize paperSize = PaperSize.useDefault;
	private PaperSource paperSource = PaperSource.auto;
	private javax.print.attribute.standard.MediaTray mediaTray;

	public void setPrinterName(String printerName)
	{
		this.printerName = printerName;
	}

	public String getPrinterName()
	{
		return printerName;
	}

	public void setNumberOfCopies(int numberOfCopies)
	{
		this.numberOfCopies = numberOfCopies;
	}

	public int getNumberOfCopies()
	{
		return numberOfCopies;
	}

	public void setCollated(boolean collated)
	{
		this.collated = collated;
	}

	public void setUsePrinterDefaultCollationOption(boolean usePrinterDefaultCollationOption)
	{
		this.usePrinterDefaultCollationOption = usePrinterDefaultCollationOption;
	}

	public void setCenter(boolean center)
	{
		this.center = center;
	}

	public void setFitHorizontalPages(boolean fitHorizontalPages)
	{
		this.fitHorizontalPages = fitHorizontalPages;
	}

	public void setScaleOption(IPrintOptions.ScaleOptionType scaleOption)
	{
		this.scaleOption = scaleOption;
	}

	public IPrintOptions.ScaleOptionType getScaleOption()
	{
		return scaleOption;
	}

	public void addPrinterPageRange(PageRange range)
	{
		printerPageRanges.add(range);
	}

	public List<PageRange> getPrinterPageRanges()
	{
		return printerPageRanges;
	}

	public String getJobTitle()
	{
		return jobTitle;
	}

	public boolean getCollated()
	{
		return collated;
	}

	public PrinterDuplex getPrinterDuplex()
	{
		return printerDuplex;
	}

	public PaperSize getPaperSize()
	{
		return paperSize;
	}

	public PaperSource getPaperSource()
	{
		return paperSource;
	}

	public javax.print.attribute.standard.MediaTray getMediaTray()
	{
		return mediaTray;
	}

	public int getPrinterPageRangeCount()
	{
		return printerPageRanges.size();
	}

	public PageRange getNthPrinterPageRange(int index)
	{
		return printerPageRanges.get(index);
	}
}
