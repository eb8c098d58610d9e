// Stand-in for the report engine (not served by any registry): a report held by the engine, with its subreports.
package com.dranetor.reports.common;

import java.util.ArrayList;
import java.util.List;

public class Document
{
	private final String reportName;
	private final boolean mainDocument;
	private final List<Document> subreports = new ArrayList<Document>();

	public Document(String reportName, boolean mainDocument)
	{
		this.reportName = reportName;
		this.mainDocument = mainDocument;
	}

	/** The report's name: empty for the main report, the subreport's name otherwise. */
	public String getReportName()
	{
		return reportName;
	}

	public boolean isMainDocument()
	{
		return mainDocument;
	}

	public List<Document> getSubreports()
	{
		return subreports;
	}
}
