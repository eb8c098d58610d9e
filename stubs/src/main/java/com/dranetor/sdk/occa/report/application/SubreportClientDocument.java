// Stand-in for the report engine SDK (not served by any registry): a subreport, read and changed through its main report.
package com.dranetor.sdk.occa.report.application;

public class SubreportClientDocument extends ReportClientDocument implements ISubreportClientDocument
{
	private final ReportClientDocument mainReport;
	private final String name;

	SubreportClientDocument(ReportClientDocument mainReport, String name)
	{
		this.mainReport = mainReport;
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	/** Whether the subreport shows on demand, as its subreport object in the main report says. */
	public boolean getEnableOnDemand()
	{
		try
		{
			return mainReport.getSubreportController().getSubreportObject(name).getEnableOnDemand();
		}
		catch (com.dranetor.sdk.occa.report.lib.ReportSDKException e)
		{
			return false;
		}
	}

	ReportContent content()
	{
		return mainReport.content().subreports.get(name);
	}

	ReportClientDocument main()
	{
		return mainReport;
	}

	String reportName()
	{
		return name;
	}

	public String path() throws com.dranetor.sdk.occa.report.lib.ReportSDKException
	{
		return mainReport.path();
	}

	public boolean isOpen()
	{
		return mainReport.isOpen() && content() != null;
	}

	/** The same subreport of the same main report, however often it was looked up. */
	@Override
	public boolean equals(Object other)
	{
		return other instanceof SubreportClientDocument && ((SubreportClientDocument) other).mainReport == mainReport
			&& ((SubreportClientDocument) other).name.equals(name);
	}

	@Override
	public int hashCode()
	{
		return System.identityHashCode(mainReport) * 31 + name.hashCode();
	}
}
