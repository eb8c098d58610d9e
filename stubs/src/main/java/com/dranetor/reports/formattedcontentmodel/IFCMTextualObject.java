// Stand-in for the report engine SDK (not served by any registry): the IFCMTextualObject interface.
package com.dranetor.reports.formattedcontentmodel;

public interface IFCMTextualObject extends IFCMReportObject
{
	String getStringValue();
}
