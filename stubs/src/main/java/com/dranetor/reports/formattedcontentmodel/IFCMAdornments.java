// Stand-in for the report engine SDK (not served by any registry): the IFCMAdornments interface.
package com.dranetor.reports.formattedcontentmodel;

import com.crystalreports.sdk.enums.LineStyle;
import java.awt.Color;

public interface IFCMAdornments
{
	LineStyle getTopLineStyle();

	LineStyle getBottomLineStyle();

	LineStyle getLeftLineStyle();

	LineStyle getRightLineStyle();

	boolean hasDropShadow();

	Color getForeColour();

	Color getBackColour();

	int getLineWidth();
}
