/*
 * Edit part for a cross-tab's summary container that can never be selected. On each refresh it
 * positions a CrossTabAreaFigure, created with false, by copying the model's AWT bounds into a
 * draw2d rectangle.
 */
package com.torvevia.crystalreports.designer.layout.parts.crosstab;

import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabSummaryContainerElement;
import com.torvevia.crystalreports.designer.layout.figures.crosstab.CrossTabAreaFigure;
import com.torvevia.crystalreports.designer.reportviewlib.parts.AbstractLayoutPart;

import java.awt.Rectangle;

import org.eclipse.draw2d.IFigure;

public class CrossTabSummariesPart extends AbstractLayoutPart
{
    public CrossTabSummariesPart()
    {
        super();
        // Selection is switched off once, at construction.
        setSelectable(false);
    }

    protected IFigure createFigure()
    {
        return new CrossTabAreaFigure( false );
    }
    
    protected void refreshVisuals()
    {
        super.refreshVisuals();
        CrossTabSummaryContainerElement element = (CrossTabSummaryContainerElement) getModel();
        CrossTabAreaFigure fig = ((CrossTabAreaFigure) getFigure());

        // The model returns an AWT Rectangle, and figures take the draw2d type. Its fields are
        // copied one for one with no unit conversion.
        Rectangle twipBounds = element.getBounds();
        org.eclipse.draw2d.geometry.Rectangle bounds = new org.eclipse.draw2d.geometry.Rectangle( twipBounds.x, twipBounds.y, twipBounds.width, twipBounds.height );
        fig.setBounds( bounds );
    }

}
