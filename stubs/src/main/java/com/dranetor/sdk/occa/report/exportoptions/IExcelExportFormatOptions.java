// Stand-in for the report engine SDK (not served by any registry): the options of the Excel export.
package com.dranetor.sdk.occa.report.exportoptions;

public interface IExcelExportFormatOptions extends IPageBasedExportFormatOptions
{
}
