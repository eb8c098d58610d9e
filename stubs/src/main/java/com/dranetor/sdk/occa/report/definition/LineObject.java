// Stand-in for the report engine SDK (not served by any registry): the LineObject class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ReportObjectKind;

public class LineObject extends DrawingObject implements ILineObject
{
	public LineObject()
	{
		super(ReportObjectKind.line);
	}
}
