// Stand-in for the report engine SDK (not served by any registry): the IPageObjectRenderer interface.
package com.dranetor.reports.formatter.formatter;

import java.awt.Graphics2D;

public interface IPageObjectRenderer
{
	int renderTextObject(Graphics2D graphics, String objectName);

	int renderCrossTabTextObject(Graphics2D graphics, String objectName, String crossTabName);
}
