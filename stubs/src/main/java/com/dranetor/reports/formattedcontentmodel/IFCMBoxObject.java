// Stand-in for the report engine SDK (not served by any registry): the IFCMBoxObject interface.
package com.dranetor.reports.formattedcontentmodel;

public interface IFCMBoxObject extends IFCMDrawingObject
{
}
