package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.swtutilities.draw2d.DesignerColorConstants;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * This background figure is matching the size of the buddy figure and rendering a single white page.
 */
public class SinglePageBackgroundFigure extends Figure
{
    private final IFigure buddyFigure;

    /**
     * Constructs a background figure using the specified buddy figure.
     */
    public SinglePageBackgroundFigure(IFigure buddyFigure)
    {
        this.buddyFigure = buddyFigure;
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.IFigure#paint(org.eclipse.draw2d.Graphics)
     */
    public void paint(Graphics graphics)
    {
        // The buddy's absolute bounds are copied before being translated, so the buddy's own
        // rectangle is not changed.
        Rectangle bounds = FormattedObjectRendererHelper.getAbsoluteBounds(buddyFigure).getCopy();
        translateToRelative(bounds);
        graphics.setBackgroundColor(DesignerColorConstants.GENERIC_AREA_5);
        Rectangle rect = getBounds();
        // The whole figure is filled with the surround colour first, then the page area is painted
        // white over it; reversing the order would hide the page.
        graphics.fillRectangle(rect);

        graphics.setBackgroundColor(ColorConstants.white);
        graphics.fillRectangle(bounds);
    }
}
