// Stand-in for the report engine SDK (not served by any registry): the options a report is printed with.
package com.dranetor.sdk.occa.report.document;

import java.util.ArrayList;
import java.util.List;

public class PrintReportOptions
{
	/** A range of pages to print, from the first to the last page (both included). */
	public static class PageRange
	{
		private final int from;
		private final int to;

		public PageRange(int from, int to)
		{
			this.from = from;
			this.to = to;
		}

		public int getFrom()
		{
			return from;
		}

		public int getTo()
		{
			return to;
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
}
