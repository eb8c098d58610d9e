// Stand-in for the report engine SDK (not served by any registry): the options of the editable RTF export.
package com.dranetor.sdk.occa.report.exportoptions;

public class EditableRTFExportFormatOptions extends PageBasedExportFormatOptions implements IEditableRTFExportFormatOptions
{
}
