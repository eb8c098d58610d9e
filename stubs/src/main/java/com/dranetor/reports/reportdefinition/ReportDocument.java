// Stand-in for the report engine (not served by any registry): a report definition held by the engine.
package com.dranetor.reports.reportdefinition;

import com.dranetor.reports.common.Document;

public class ReportDocument extends Document
{
	public ReportDocument(String reportName, boolean mainDocument)
	{
		super(reportName, mainDocument);
	}
}
