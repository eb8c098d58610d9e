// Stand-in for the report engine SDK (not served by any registry): the in-process engine's factory of report sources: it
// opens a report file (the stand-in's own format) and gives the report's source of pages.
package com.dranetor.reports.reportengineinterface;

import java.io.File;

import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;

public class JPEReportSourceFactory
{
	/** The source of the report in the file the key names (a path or a File). */
	public IReportSource createReportSource(Object reportKey) throws ReportSDKException
	{
		File file = reportKey instanceof File ? (File) reportKey : new File(String.valueOf(reportKey));
		return ReportClientDocument.openReport(file).getReportSource();
	}
}
