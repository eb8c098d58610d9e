// Stand-in for the report engine SDK (not served by any registry): the IReportObject interface.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.IClone;
import com.dranetor.sdk.occa.report.lib.ReportObjectKind;

public interface IReportObject extends IClone
{
	String getName();

	void setName(String value);

	ReportObjectKind getKind();

	String getSectionName();

	void setSectionName(String value);

	int getLeft();

	void setLeft(int value);

	int getTop();

	void setTop(int value);

	int getWidth();

	void setWidth(int value);

	int getHeight();

	void setHeight(int value);

	IObjectFormat getFormat();

	void setFormat(IObjectFormat value);

	IBorder getBorder();

	BorderMargins getBorderMargins();

	IReportPartBookmark getReportPartBookmark();

	void setReportPartBookmark(IReportPartBookmark value);
}
