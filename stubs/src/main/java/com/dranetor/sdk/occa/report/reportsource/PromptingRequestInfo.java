// Stand-in for the report engine SDK (not served by any registry): what a prompting request asks for.
package com.dranetor.sdk.occa.report.reportsource;

public class PromptingRequestInfo implements IPromptingRequestInfo
{
	private String reportName;
	private boolean showOnPanelOnly;
	private boolean withoutCurrentValueOnly;
	private boolean includeOndemandSubreport;
	private boolean all = true;
	private IReportStateInfo reportStateInfo;

	public String getReportName()
	{
		return reportName;
	}

	public void setReportName(String reportName)
	{
		this.reportName = reportName;
	}

	public boolean getShowOnPanelOnly()
	{
		return showOnPanelOnly;
	}

	public boolean getWithoutCurrentValueOnly()
	{
		return withoutCurrentValueOnly;
	}

	public boolean getIncludeOndemandSubreport()
	{
		return includeOndemandSubreport;
	}

	public void setIncludeOndemandSubreport(boolean include)
	{
		this.includeOndemandSubreport = include;
	}

	public boolean getAll()
	{
		return all;
	}

	public void setAll(boolean all)
	{
		this.all = all;
	}

	public IReportStateInfo getReportStateInfo()
	{
		return reportStateInfo;
	}

	public void setReportStateInfo(IReportStateInfo reportStateInfo)
	{
		this.reportStateInfo = reportStateInfo;
	}
}
