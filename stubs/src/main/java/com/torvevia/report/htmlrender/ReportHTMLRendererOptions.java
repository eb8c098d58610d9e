// Stand-in for the report engine's HTML page renderer (not served by any registry): the options a page is rendered to HTML with.
package com.torvevia.report.htmlrender;

import com.dranetor.xml.serialization.IXMLSerializable;

public class ReportHTMLRendererOptions implements IXMLSerializable {
}
