// Stand-in for the report engine SDK (not served by any registry): the options of the text export.
package com.dranetor.sdk.occa.report.exportoptions;

public interface ITextExportFormatOptions extends IExportFormatOptions
{
}
