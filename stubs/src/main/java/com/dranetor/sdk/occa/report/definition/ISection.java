// Stand-in for the report engine SDK (not served by any registry): the ISection interface.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface ISection extends IClone
{
	String getName();

	void setName(String value);

	AreaSectionKind getKind();

	void setKind(AreaSectionKind value);

	int getHeight();

	void setHeight(int value);

	int getWidth();

	void setWidth(int value);

	ISectionFormat getFormat();

	void setFormat(ISectionFormat value);

	ReportObjects getReportObjects();

	void setReportObjects(ReportObjects value);
}
