/*
 * Opens a report file as a ReportClientDocument through an in-process report application server,
 * and returns null if the report SDK throws.
 */
package com.torvevia.crystalreports.integration.eclipse.snippets;

import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

public class RetrieveReportInfo
{
	private static final String 	m_ServerName = "inproc:jrc";
	
	public static ReportClientDocument openReportClientDocument(String rptFullName)
	{			
		try
		{
			ReportClientDocument clientDoc = new ReportClientDocument();		
			clientDoc.setReportAppServer(m_ServerName);		
			clientDoc.open(rptFullName, 524288);
			return clientDoc;
		}
		catch (ReportSDKException e)
		{		
			// Failure is signalled only by null; the exception itself is discarded.
			return null;
		}			
	}
}
