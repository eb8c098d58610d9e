package com.torvevia.crystalreports.gefutilities.draw2d;

import java.util.Iterator;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A toolbar layout with one more minor alignment, {@link #ALIGN_CENTER_WHEN_ROOM}: children are
 * centred across the layout while they fit, and a child wider (taller) than the container starts at
 * its left (top) edge, so none of it lies before the container's origin where it could not be
 * scrolled to.
 */
public class CenterableToolbarLayout extends ToolbarLayout
{
    public static final int ALIGN_CENTER_WHEN_ROOM = 3;

    public CenterableToolbarLayout(boolean isHorizontal)
    {
        super(isHorizontal);
    }

    public void layout(IFigure parent)
    {
        if (minorAlignment != ALIGN_CENTER_WHEN_ROOM)
        {
            super.layout(parent);
            return;
        }
        // Lays out with plain centring first. The finally block restores the field, so a failing
        // layout never leaves ALIGN_CENTER set.
        minorAlignment = ALIGN_CENTER;
        try
        {
            super.layout(parent);
        }
        finally
        {
            minorAlignment = ALIGN_CENTER_WHEN_ROOM;
        }
        Rectangle clientArea = transposer.t(parent.getClientArea());
        for (Iterator i = parent.getChildren().iterator(); i.hasNext();)
        {
            IFigure child = (IFigure)i.next();
            Rectangle bounds = transposer.t(child.getBounds());
            // Centring a child wider than the client area puts its start before the origin. For
            // example, width 300 in a 200 wide area starts 50 before it, so the child is moved to
            // clientArea.x. Through the transposer this is x or y.
            if (bounds.x < clientArea.x)
            {
                bounds.x = clientArea.x;
                child.setBounds(transposer.t(bounds));
            }
        }
    }
}
