// Stand-in for the report engine SDK (not served by any registry): which subreport instance a request is for.
package com.dranetor.sdk.occa.report.reportsource;

public class SubreportRequestContext implements ISubreportRequestContext
{
	private int pageNumber;
	private int xOffset;
	private int yOffset;
	private String subreportName;
	private int printRecordNumber;
	private ITotallerNodeID totallerNodeID;

	public String getSubreportName()
	{
		return subreportName;
	}

	public void setSubreportName(String subreportName)
	{
		this.subreportName = subreportName;
	}

	public int getPrintRecordNumber()
	{
		return printRecordNumber;
	}

	public void setPrintRecordNumber(int printRecordNumber)
	{
		this.printRecordNumber = printRecordNumber;
	}

	public ITotallerNodeID getTotallerNodeID()
	{
		return totallerNodeID;
	}

	public void setTotallerNodeID(ITotallerNodeID totallerNodeID)
	{
		this.totallerNodeID = totallerNodeID;
	}

	public int getPageNumber()
	{
		return pageNumber;
	}

	public void setPageNumber(int pageNumber)
	{
		this.pageNumber = pageNumber;
	}

	public int getXOffset()
	{
		return xOffset;
	}

	public void setXOffset(int xOffset)
	{
		this.xOffset = xOffset;
	}

	public int getYOffset()
	{
		return yOffset;
	}

	public void setYOffset(int yOffset)
	{
		this.yOffset = yOffset;
	}
}
