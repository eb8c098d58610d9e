// Stand-in for the report engine SDK (not served by any registry): the border of a formatted object, taken from the report object's border.
package com.dranetor.reports.formatter.formatter.lightmodel;

import java.awt.Color;

import com.crystalreports.sdk.enums.LineStyle;
import com.dranetor.reports.formattedcontentmodel.IFCMAdornments;
import com.dranetor.sdk.occa.report.definition.IBorder;

public class FCMAdornments implements IFCMAdornments
{
	private final IBorder border;

	public FCMAdornments(IBorder border)
	{
		this.border = border;
	}

	private static LineStyle convert(com.dranetor.sdk.occa.report.definition.LineStyle style)
	{
		int value = style == null ? 0 : style.value();
		return value >= 0 && value < LineStyle.values().length ? LineStyle.values()[value] : LineStyle.noLine;
	}

	public LineStyle getTopLineStyle()
	{
		return convert(border.getTopLineStyle());
	}

	public LineStyle getBottomLineStyle()
	{
		return convert(border.getBottomLineStyle());
	}

	public LineStyle getLeftLineStyle()
	{
		return convert(border.getLeftLineStyle());
	}

	public LineStyle getRightLineStyle()
	{
		return convert(border.getRightLineStyle());
	}

	public boolean hasDropShadow()
	{
		return border.getHasDropShadow();
	}

	public Color getForeColour()
	{
		return border.getBorderColor();
	}

	public Color getBackColour()
	{
		return border.getBackgroundColor();
	}

	/** One point (20 twips) when any side has a line, else nothing. */
	public int getLineWidth()
	{
		boolean lined = getTopLineStyle() != LineStyle.noLine || getBottomLineStyle() != LineStyle.noLine
			|| getLeftLineStyle() != LineStyle.noLine || getRightLineStyle() != LineStyle.noLine;
		return lined ? 20 : 0;
	}
}
