// Stand-in for the report engine SDK (not served by any registry): the IPageObjectRenderer interface.
package com.dranetor.reports.formatter.formatter;

import java.awt.Graphics2D;

import com.dranetor.reports.formattedcontentmodel.IFCMObjectInfo;

public interface IPageObjectRenderer
{
	int renderTextObject(Graphics2D graphics, String objectName);

	int renderCrossTabTextObject(Graphics2D graphics, String objectName, String crossTabName);

	void renderFCMObject(Graphics2D graphics, IFCMObjectInfo object);
}
