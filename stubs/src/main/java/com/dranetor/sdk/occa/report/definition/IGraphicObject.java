// Stand-in for the report engine SDK (not served by any registry): the IGraphicObject interface.
package com.dranetor.sdk.occa.report.definition;

public interface IGraphicObject extends IReportObject
{
	int getOriginalWidth();

	void setOriginalWidth(int value);

	int getOriginalHeight();

	void setOriginalHeight(int value);

	IPictureFormat getPictureFormat();

	double getXscaling();

	double getYscaling();
}
