// Stand-in for the report engine SDK (not served by any registry): the IFCMSubreportObject interface.
package com.dranetor.reports.formattedcontentmodel;

public interface IFCMSubreportObject extends IFCMReportObject
{
	String getSubreportName();
}
