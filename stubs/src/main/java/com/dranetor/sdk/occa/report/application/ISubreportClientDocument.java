// Stand-in for the report engine SDK (not served by any registry): a subreport of a report client document.
package com.dranetor.sdk.occa.report.application;

public interface ISubreportClientDocument extends IReportClientDocument
{
	String getName();

	boolean getEnableOnDemand();
}
