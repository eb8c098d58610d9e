package com.torvevia.crystalreports.designer.layout.parts;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.layout.figures.LineFigure;

import org.eclipse.draw2d.IFigure;

/**
 * Line parts never draw the suppression hatching over themselves.
 */
class LinePart
		extends
		DrawingPart
{

	@Override
	protected IFigure createFigure()
	{
		return new LineFigure(((IElement) getModel()).getName());
	}

	@Override
	protected boolean shouldRenderSuppressed()
	{
		return false;
	}
	
}
