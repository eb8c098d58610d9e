// Stand-in for the report engine SDK (not served by any registry): the IReportDefinition interface.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface IReportDefinition extends IClone
{
	Areas getAreas();

	IArea getReportHeaderArea();

	IArea getPageHeaderArea();

	IArea getDetailArea();

	IArea getPageFooterArea();

	IArea getReportFooterArea();

	IArea getGroupHeaderArea(int groupIndex);

	IArea getGroupFooterArea(int groupIndex);
}
