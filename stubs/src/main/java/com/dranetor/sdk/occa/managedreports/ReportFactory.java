// Stand-in for the report engine SDK (not served by any registry): a session's report services ("RASReportFactory" and
// "PSReportFactory"): they open the report file kept in the repository object with the given id.
package com.dranetor.sdk.occa.managedreports;

import java.io.File;
import java.util.Locale;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;
import com.dranetor.sdk.occa.report.reportsource.ReportSource;

public class ReportFactory implements IReportAppFactory, IReportSourceFactory
{
	private final IInfoStore infoStore;

	public ReportFactory(IInfoStore infoStore)
	{
		this.infoStore = infoStore;
	}

	public ReportClientDocument openDocument(int documentId, int options, Locale locale) throws SDKException
	{
		IInfoObjects objects = infoStore.query("SELECT SI_ID, SI_FILES FROM CI_INFOOBJECTS WHERE SI_ID = " + documentId);
		if (objects.size() == 0 || objects.get(0).getFiles().size() == 0)
			throw new SDKException.FileNotFound("No report with id " + documentId);
		try
		{
			return ReportClientDocument.openReport(new File(objects.get(0).getFiles().get(0).getFilePath()));
		}
		catch (ReportSDKException e)
		{
			throw new SDKException.ExceptionWrapper(e.getMessage(), e);
		}
	}

	/** The source of the report whose repository id the key gives. */
	public IReportSource openReportSource(Object reportKey, Locale locale) throws SDKException
	{
		int id;
		try
		{
			id = Integer.parseInt(String.valueOf(reportKey).trim());
		}
		catch (NumberFormatException e)
		{
			throw new SDKException.FileNotFound("No report with id " + reportKey);
		}
		IReportSource source = openDocument(id, 0, locale).getReportSource();
		if (source instanceof ReportSource)
			((ReportSource) source).setLocale(locale);
		return source;
	}
}
