// Stand-in for the report engine SDK (not served by any registry): what a prompting request asks for.
package com.dranetor.sdk.occa.report.reportsource;

public interface IPromptingRequestInfo
{
	String getReportName();

	boolean getShowOnPanelOnly();

	boolean getWithoutCurrentValueOnly();

	boolean getIncludeOndemandSubreport();

	boolean getAll();

	void setReportName(String reportName);

	void setIncludeOndemandSubreport(boolean include);

	void setAll(boolean all);

	IReportStateInfo getReportStateInfo();

	void setReportStateInfo(IReportStateInfo reportStateInfo);
}
