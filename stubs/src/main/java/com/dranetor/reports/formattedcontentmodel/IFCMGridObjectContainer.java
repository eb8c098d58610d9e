// Stand-in for the report engine SDK (not served by any registry): the IFCMGridObjectContainer interface.
package com.dranetor.reports.formattedcontentmodel;

public interface IFCMGridObjectContainer extends IFCMReportObject
{
	int getGridObjectCount();

	IFCMGridObject getNthGridObject(int index);
}
