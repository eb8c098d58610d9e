// Stand-in for the report engine SDK (not served by any registry): the report application service of a session, which opens repository documents.
package com.dranetor.sdk.occa.managedreports;

import java.util.Locale;

import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.exception.SDKException;

public interface IReportAppFactory
{
	ReportClientDocument openDocument(int documentId, int options, Locale locale) throws SDKException;
}
