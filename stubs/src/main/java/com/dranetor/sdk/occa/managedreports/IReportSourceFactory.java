// Stand-in for the report engine SDK (not served by any registry): the page service of a session, which opens a report's source of pages.
package com.dranetor.sdk.occa.managedreports;

import java.util.Locale;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;

public interface IReportSourceFactory
{
	IReportSource openReportSource(Object reportKey, Locale locale) throws SDKException;
}
