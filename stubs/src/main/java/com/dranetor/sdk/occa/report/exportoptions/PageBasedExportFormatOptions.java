// Stand-in for the report engine SDK (not served by any registry): the PageBasedExportFormatOptions class.
package com.dranetor.sdk.occa.report.exportoptions;

public class PageBasedExportFormatOptions implements IPageBasedExportFormatOptions
{
	private int startPageNumber;
	private int endPageNumber;

	public int getStartPageNumber()
	{
		return startPageNumber;
	}

	public void setStartPageNumber(int value)
	{
		this.startPageNumber = value;
	}

	public int getEndPageNumber()
	{
		return endPageNumber;
	}

	public void setEndPageNumber(int value)
	{
		this.endPageNumber = value;
	}
}
