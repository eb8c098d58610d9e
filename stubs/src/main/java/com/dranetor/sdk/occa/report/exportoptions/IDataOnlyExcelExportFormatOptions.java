// Stand-in for the report engine SDK (not served by any registry): the options of the data-only Excel export.
package com.dranetor.sdk.occa.report.exportoptions;

public interface IDataOnlyExcelExportFormatOptions extends IExportFormatOptions
{
}
