// Stand-in for the report engine SDK (not served by any registry): an event of a report client document (saving, closing, property change).
package com.dranetor.sdk.occa.report.application;

public class ClientDocumentEvent extends java.util.EventObject
{
	private final String reportName;

	public ClientDocumentEvent(Object source, String reportName)
	{
		super(source);
		this.reportName = reportName;
	}

	public String getReportName()
	{
		return reportName;
	}
}
