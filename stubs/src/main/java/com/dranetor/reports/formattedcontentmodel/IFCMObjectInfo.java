// Stand-in for the report engine SDK (not served by any registry): the IFCMObjectInfo interface.
package com.dranetor.reports.formattedcontentmodel;

import com.dranetor.reports.common.TwipPoint;
import com.dranetor.reports.common.TwipSize;
import java.awt.Color;

public interface IFCMObjectInfo
{
	String getObjectName();

	TwipPoint getLocation();

	TwipSize getSize();

	TwipPoint getFullRectLocation();

	TwipSize getFullSize();

	TwipSize getUncutSize();

	Color getBackgroundColour();

	IFCMAdornments getAdornments();

	boolean isClosedAtTop();

	boolean isClosedAtBottom();

	boolean isClosedAtLeft();

	boolean isClosedAtRight();

	boolean isSuppressed();

	boolean isPartial();

	boolean isTopLevelReportObject();
}
