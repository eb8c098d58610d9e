/*
 * Puts one figure into the pixel layer of a SimpleLayoutLayeredFigure, with a StackLayout so that
 * figure fills the layer's client area.
 */
package com.torvevia.crystalreports.designer.reporteditlib.figures;

import com.torvevia.crystalreports.designer.reportviewlib.figures.SimpleLayoutLayeredFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.StackLayout;

public final class PixelFigureWrapper extends SimpleLayoutLayeredFigure
{
	public PixelFigureWrapper(IFigure pixelFigure)
	{
		getPixelLayer().add(pixelFigure);
		getPixelLayer().setLayoutManager(new StackLayout());
	}
}
