/*
 * Shows box elements with a BoxFigure and, after the inherited refresh, copies the element's
 * corner radius and border thickness onto that figure.
 */
package com.torvevia.crystalreports.designer.layout.parts;

import com.torvevia.crystalreports.designer.core.elements.IBoxElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.layout.figures.BoxFigure;

import org.eclipse.draw2d.IFigure;

class BoxPart extends DrawingPart
{
    @Override
    protected IFigure createFigure()
    {
        return new BoxFigure(((IElement)getModel()).getName());
    }
	
    @Override
    protected void refreshVisuals()
    {
    	super.refreshVisuals();

    	IBoxElement elt = (IBoxElement)getModel();
        BoxFigure fig = (BoxFigure)getFigure();
        fig.setRounded(elt.getRoundCornerRadius());
        // Pen thickness comes from the top border line alone; the breadths of the other sides are
        // not read.
        fig.setPenThickness(elt.getBorder().getTopLineStyle().getBreadth());
    }
}
