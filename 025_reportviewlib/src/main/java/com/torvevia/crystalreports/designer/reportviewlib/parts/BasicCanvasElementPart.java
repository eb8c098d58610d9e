package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedCrossTabElement;
import com.torvevia.crystalreports.designer.reportviewlib.figures.LightweightFreeformLayoutFigure;

import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;

/**
 * A part placed on the drawing canvas at its element's bounds.
 */
public abstract class BasicCanvasElementPart extends AbstractLayoutPart
{
	/**
	 * @return the bounds of the element, in the report's units.
	 */
	protected abstract Rectangle getElementBounds();

	/**
	 * @return the children of its element: a section's objects, a chart's members
	 */
	@Override
	protected List getRealModelChildren()
	{
		// The model must be an IElement; the cast throws otherwise.
		return ((IElement) getModel()).getChildren();
	}

	/**
	 * A transparent figure: the object itself is drawn on the page image behind the parts. A cross-tab's labels and
	 * cells are placed relative to it, as their elements' coordinates are.
	 */
	@Override
	protected IFigure createFigure()
	{
		// Only a cross-tab's figure lays out its children relative to itself; other figures are
		// plain and have no layout.
		return getModel() instanceof FormattedCrossTabElement ? new LightweightFreeformLayoutFigure() : new Figure();
	}

	@Override
	protected void refreshVisuals()
	{
		super.refreshVisuals();
		final Rectangle bounds = getElementBounds();
		// The bounds are set at once and also given as the constraint, so the parent's layout
		// keeps them in place on its next pass.
		getFigure().setBounds(bounds);
		if (getParent() instanceof GraphicalEditPart)
		{
			((GraphicalEditPart) getParent()).setLayoutConstraint(this, getFigure(), bounds);
		}
	}
}
