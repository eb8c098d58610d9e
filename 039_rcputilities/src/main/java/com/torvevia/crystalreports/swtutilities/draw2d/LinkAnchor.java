package com.torvevia.crystalreports.swtutilities.draw2d;

import org.eclipse.draw2d.AbstractConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Anchors a link at the middle of the left or the right side of its owner (a table's column row),
 * the side that faces the other end of the link.
 */
public class LinkAnchor extends AbstractConnectionAnchor
{
    public LinkAnchor(IFigure owner)
    {
        super(owner);
    }

    public Point getLocation(Point reference)
    {
        // Copied because translateToAbsolute changes the rectangle it is given, and getBounds
        // returns the figure's own.
        Rectangle r = getOwner().getBounds().getCopy();
        getOwner().translateToAbsolute(r);
        int y = r.y + r.height / 2;
        // A null reference, as from getReferencePoint, gives the left side.
        if (reference != null && reference.x > r.getCenter().x)
        {
            return new Point(r.right(), y);
        }
        // One pixel left of the owner, matching right(), which already lies one pixel past it.
        return new Point(r.x - 1, y);
    }

    public Point getReferencePoint()
    {
        return getLocation(null);
    }
}
