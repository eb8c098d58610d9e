// Stand-in for the report engine SDK (not served by any registry): the IFCMLineObject interface.
package com.dranetor.reports.formattedcontentmodel;

public interface IFCMLineObject extends IFCMDrawingObject
{
	boolean isHorizontal();
}
