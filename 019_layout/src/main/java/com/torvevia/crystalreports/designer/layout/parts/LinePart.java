package com.torvevia.crystalreports.designer.layout.parts;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ILineElement;
import com.torvevia.crystalreports.designer.core.util.Unit;
import com.torvevia.crystalreports.designer.layout.figures.LineFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;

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

	/**
	 * A line has no extent across its axis: its figure gets one pixel there, so the border that
	 * draws the line is not clipped away.
	 */
	@Override
	protected Rectangle getElementBounds()
	{
		Rectangle bounds = super.getElementBounds();
		if (((ILineElement) getModel()).isHorizontal())
			bounds.height = Math.max(bounds.height, Unit.realPixelsToTwips(1));
		else
			bounds.width = Math.max(bounds.width, Unit.realPixelsToTwips(1));
		return bounds;
	}

	@Override
	protected boolean shouldRenderSuppressed()
	{
		return false;
	}
	
}
