// Stand-in for the report engine SDK (not served by any registry): the IFCMDrawingObject interface.
package com.dranetor.reports.formattedcontentmodel;

public interface IFCMDrawingObject extends IFCMReportObject
{
}
