// Stand-in for the report engine SDK (not served by any registry): the ReportPartBookmark class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class ReportPartBookmark extends ModelObject implements IReportPartBookmark
{
	private ReportPartID reportPartID;
	private String reportURI;

	public ReportPartID getReportPartID()
	{
		return reportPartID;
	}

	public void setReportPartID(ReportPartID value)
	{
		this.reportPartID = value;
	}

	public String getReportURI()
	{
		return reportURI;
	}

	public void setReportURI(String value)
	{
		this.reportURI = value;
	}
}
