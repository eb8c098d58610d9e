/*
 * Drawing canvas part for the layout page, differing from its base only in building a
 * LayoutPageDrawingCanvasFigure.
 */
package com.torvevia.crystalreports.designer.layout.parts;

import com.torvevia.crystalreports.designer.layout.figures.LayoutPageDrawingCanvasFigure;
import com.torvevia.crystalreports.designer.reportviewlib.figures.DrawingCanvasFigure;
import com.torvevia.crystalreports.designer.reportviewlib.parts.DrawingCanvasPart;

public class LayoutPageDrawingCanvasPart
		extends
		DrawingCanvasPart
{
	protected DrawingCanvasFigure createDrawingCanvasFigure()
	{
		return new LayoutPageDrawingCanvasFigure();	
	}
}
