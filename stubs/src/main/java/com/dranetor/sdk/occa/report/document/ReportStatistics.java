// Stand-in for the report engine SDK (not served by any registry): the statistics of a report file (dates, versions, editing time).
package com.dranetor.sdk.occa.report.document;

import com.dranetor.sdk.occa.report.lib.ModelObject;
import java.util.Date;

public class ReportStatistics extends ModelObject implements IReportStatistics
{
	private Date createdDate = new Date();
	private Date lastPrintedDate;
	private Date lastSavedDate;
	private String lastSavedByPersonName;
	private int reportVersionMajor = 1;
	private int reportVersionMinor;
	private int reportVersionLetter;
	private int revisionNumber;
	private int totalEditingTime;

	public Date getCreatedDate()
	{
		return createdDate;
	}

	public void setCreatedDate(Date createdDate)
	{
		this.createdDate = createdDate;
	}

	private Date dataFetchDate;

	public Date getDataFetchDate()
	{
		return dataFetchDate;
	}

	public void setDataFetchDate(Date dataFetchDate)
	{
		this.dataFetchDate = dataFetchDate;
	}

	public Date getLastPrintedDate()
	{
		return lastPrintedDate;
	}

	public void setLastPrintedDate(Date lastPrintedDate)
	{
		this.lastPrintedDate = lastPrintedDate;
	}

	public Date getLastSavedDate()
	{
		return lastSavedDate;
	}

	public void setLastSavedDate(Date lastSavedDate)
	{
		this.lastSavedDate = lastSavedDate;
	}

	public String getLastSavedByPersonName()
	{
		return lastSavedByPersonName;
	}

	public void setLastSavedByPersonName(String lastSavedByPersonName)
	{
		this.lastSavedByPersonName = lastSavedByPersonName;
	}

	public int getReportVersionMajor()
	{
		return reportVersionMajor;
	}

	public void setReportVersionMajor(int reportVersionMajor)
	{
		this.reportVersionMajor = reportVersionMajor;
	}

	public int getReportVersionMinor()
	{
		return reportVersionMinor;
	}

	public void setReportVersionMinor(int reportVersionMinor)
	{
		this.reportVersionMinor = reportVersionMinor;
	}

	public int getReportVersionLetter()
	{
		return reportVersionLetter;
	}

	public void setReportVersionLetter(int reportVersionLetter)
	{
		this.reportVersionLetter = reportVersionLetter;
	}

	public int getRevisionNumber()
	{
		return revisionNumber;
	}

	public void setRevisionNumber(int revisionNumber)
	{
		this.revisionNumber = revisionNumber;
	}

	public int getTotalEditingTime()
	{
		return totalEditingTime;
	}

	public void setTotalEditingTime(int totalEditingTime)
	{
		this.totalEditingTime = totalEditingTime;
	}
}
