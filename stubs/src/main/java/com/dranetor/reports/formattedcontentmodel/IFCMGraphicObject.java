// Stand-in for the report engine SDK (not served by any registry): the IFCMGraphicObject interface.
package com.dranetor.reports.formattedcontentmodel;

public interface IFCMGraphicObject extends IFCMReportObject
{
	FCMGraphicType getGraphicType();

	/** The image the object shows, or null when it has none. */
	com.dranetor.reports.common.ICrystalImage getImage();
}
