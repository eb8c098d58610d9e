/*
 * Draws a drop zone's title as a gray, bold label in the default font, underlined by its border.
 * The border pads it by 3 pixels above and below and by DefaultProblemFigurePainter.ICON_WIDTH at
 * each side.
 */
package com.torvevia.crystalreports.designer.layout.figures.chart;

import com.torvevia.crystalreports.designer.uibase.problemrendering.DefaultProblemFigurePainter;
import com.torvevia.crystalreports.rcputilities.swt.SWTFontRegistry;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

final class ChartDropZoneHeaderFigure extends Label
{
	private static class HeaderBorder extends MarginBorder
	{
		private final static int MARGIN = 3;


		public HeaderBorder()
		{
			super(MARGIN, DefaultProblemFigurePainter.ICON_WIDTH, MARGIN, DefaultProblemFigurePainter.ICON_WIDTH);
		}

		public void paint(IFigure fig, Graphics graphics, Insets ins)
		{
			// Shrinking by one pixel moves bottom() from one past the last row onto that row, so
			// the underline falls inside the figure.
			Rectangle rec = getPaintRectangle(fig, ins).getCopy().resize(-1, -1);

			// underline the header
			graphics.drawLine(rec.x, rec.bottom(), rec.right(), rec.bottom());
		}
	}


	public ChartDropZoneHeaderFigure(String title)
	{
		super(title);
		setForegroundColor(ChartColorConstants.dropzoneForeground);
		setBorder(new HeaderBorder());

		setFont(SWTFontRegistry.getFont(SWTFontRegistry.getDefaultFont(), -1, SWT.BOLD));
	}

}
