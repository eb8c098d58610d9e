/*
 * Shared SWT colors for chart drawing: a palette of five data series colors, the gray used for
 * drop zone lines and header text, and fill colors for the chart frame and grid lines.
 */
package com.torvevia.crystalreports.designer.layout.figures.chart;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.graphics.Color;

/**
 * Colors used in chart drawing.
 */
interface ChartColorConstants
{
	static final Color[] dataColor = new Color[]
	{new Color(null, 58, 101, 152), new Color(null, 239, 162, 82),
		new Color(null, 0, 148, 112), new Color(null, 221, 88, 31), new Color(null, 162, 45, 98)};

	static final Color dropzoneForeground = ColorConstants.gray;

	static final Color frame = new Color(null, 240, 240, 244);

	static final Color gridLine = new Color(null, 180, 180, 201);
}
