// Stand-in for the report engine SDK (not served by any registry): a report document as the engine returns it.
package com.dranetor.sdk.occa.report.document;

public interface IReportDocument
{
	IReportOptions getReportOptions();
}
