// Stand-in for the report engine SDK (not served by any registry): the IFCMFieldObject interface.
package com.dranetor.reports.formattedcontentmodel;

public interface IFCMFieldObject extends IFCMTextObject
{
	IFCMFontInfo getFontColour();
}
