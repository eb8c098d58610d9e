// Stand-in for the report engine SDK (not served by any registry): the ExportOptions class.
package com.dranetor.sdk.occa.report.exportoptions;

public class ExportOptions implements IExportOptions
{
	private ReportExportFormat exportFormatType;
	private Object formatOptions;

	public ReportExportFormat getExportFormatType()
	{
		return exportFormatType;
	}

	public void setExportFormatType(ReportExportFormat value)
	{
		this.exportFormatType = value;
	}

	public Object getFormatOptions()
	{
		return formatOptions;
	}

	public void setFormatOptions(Object value)
	{
		this.formatOptions = value;
	}
}
