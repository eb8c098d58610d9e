/*
 * Paints the multi-page viewer's backdrop: the whole figure is filled with a generic area colour,
 * then a white rectangle is drawn for each page the iterator reports as on screen. Pages whose
 * child part model is a formatted report use bounds that include the border, and other pages use
 * bounds without it.
 */
package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedReportElement;
import com.torvevia.crystalreports.swtutilities.draw2d.DesignerColorConstants;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;

/**
 * The Figure that renders the backgrounds of the pages for the multi-page viewer.
 * 
 */
public class MultiPageBackgroundFigure extends Figure
{
    private final MultiPageReportPart part;
    private final MultiPageRendererPageIterable pageIterator;
    
    public MultiPageBackgroundFigure(MultiPageReportPart part)
    {
        this.part = part;
        this.pageIterator = new MultiPageRendererPageIterable(part);
    }

    public void paint(Graphics graphics)
    {
        graphics.setBackgroundColor(DesignerColorConstants.GENERIC_AREA_5);
        Rectangle figureBounds = getBounds();

        // Fill the entire background
        graphics.fillRectangle(figureBounds);
        
        graphics.setBackgroundColor(ColorConstants.white);
        
        for (Integer index : pageIterator)
        {
            int pageIndex = index;
            // Off-screen pages are skipped, so only visible pages are filled.
            if (!pageIterator.isOnScreen(pageIndex)) continue;
            
            Rectangle currentPage = null;
            Object model = ((EditPart)part.getChildren().get(pageIndex)).getModel();
            if (model instanceof FormattedReportElement)
                currentPage = pageIterator.getPageBounds(pageIndex).getCopy();
            else
                currentPage = pageIterator.getPageBoundsWithoutBorder(pageIndex).getCopy();
            
            // The page bounds were copied first because this call translates the rectangle in
            // place into this figure's coordinates, which leaves the iterator's rectangles
            // unchanged.
            translateToRelative(currentPage);
            graphics.fillRectangle(currentPage);
        }
    }
}
