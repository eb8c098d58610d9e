// Stand-in for the report engine SDK (not served by any registry): the options of the XML export.
package com.dranetor.sdk.occa.report.exportoptions;

public class XMLExportFormatOptions implements IXMLExportFormatOptions
{
}
