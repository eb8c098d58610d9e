// Stand-in for the report engine SDK (not served by any registry): the IFCMReportObject interface.
package com.dranetor.reports.formattedcontentmodel;

public interface IFCMReportObject extends IFCMObjectInfo
{
	String getToolTipText();

	String getHyperlinkText();
}
