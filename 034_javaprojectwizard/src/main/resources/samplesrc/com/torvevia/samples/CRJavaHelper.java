package com.torvevia.samples;

import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * Helper for opening reports with the reporting runtime.
 */
public class CRJavaHelper {

	/**
	 * Opens the report file at the given path.
	 */
	public static ReportClientDocument openReport(String reportPath) throws ReportSDKException {
		ReportClientDocument document = new ReportClientDocument();
		// The report opens with option 0, as the generated viewer code does. A report that cannot
		// be opened throws ReportSDKException.
		document.open(reportPath, 0);
		return document;
	}
}
