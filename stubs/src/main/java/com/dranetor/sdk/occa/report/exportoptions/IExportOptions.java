// Stand-in for the report engine SDK (not served by any registry): the IExportOptions interface.
package com.dranetor.sdk.occa.report.exportoptions;

public interface IExportOptions
{
	ReportExportFormat getExportFormatType();

	void setExportFormatType(ReportExportFormat value);

	Object getFormatOptions();

	void setFormatOptions(Object value);
}
