// Stand-in for the report engine SDK (not served by any registry): the options of an export format.
package com.dranetor.sdk.occa.report.exportoptions;

import com.dranetor.xml.serialization.IXMLSerializable;

public interface IExportFormatOptions extends IXMLSerializable
{
}
