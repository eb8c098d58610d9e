// Stand-in for the report engine SDK (not served by any registry): a drill-down at a point of a page (a chart or map).
package com.dranetor.sdk.occa.report.reportsource;

public interface IDrillDownRequestContext extends IPageRequestContext
{
	int getXPosition();

	void setXPosition(int x);

	int getYPosition();

	void setYPosition(int y);
}
