// Stand-in for the report engine SDK (not served by any registry): the IReportPartBookmark interface.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface IReportPartBookmark extends IClone
{
	ReportPartID getReportPartID();

	void setReportPartID(ReportPartID value);

	String getReportURI();

	void setReportURI(String value);
}
