// Stand-in for the report engine SDK (not served by any registry): the options of the PDF export.
package com.dranetor.sdk.occa.report.exportoptions;

public interface IPDFExportFormatOptions extends IPageBasedExportFormatOptions
{
}
