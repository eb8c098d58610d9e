package com.torvevia.crystalreports.gefutilities.draw2d;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.handles.ResizeHandle;

/**
 * A resize handle that is not drawn: it lies along the whole edge (or edges) of its owner given by
 * the direction, so the owner is resized by dragging that edge anywhere along it, under the
 * resize cursor.
 */
public class InvisibleResizeHandle extends ResizeHandle
{
    /** How far the grip reaches across the edge. */
    private static final int GRIP = 5;

    /**
     * @param owner the edit part to resize
     * @param direction the edge(s) dragged, as PositionConstants (SOUTH, EAST, SOUTH_EAST ...)
     */
    public InvisibleResizeHandle(GraphicalEditPart owner, final int direction)
    {
        super(owner, direction);
        setLocator(new Locator()
        {
            public void relocate(IFigure target)
            {
                IFigure reference = getOwnerFigure();
                Rectangle r = reference.getBounds().getCopy();
                // Going through absolute coordinates maps the owner's bounds into the handle's
                // coordinates, whatever parents each lies under.
                reference.translateToAbsolute(r);
                target.translateToRelative(r);
                Rectangle grip = new Rectangle(r.x, r.y, r.width, r.height);
                // Each edge in the direction narrows the grip to GRIP across that edge, while the
                // other axis keeps the owner's full extent. SOUTH thus gives a strip along the
                // whole bottom. With GRIP 5, that strip runs from bottom() - 3 to bottom() + 1,
                // two pixels either side of the last row, bottom() - 1.
                if ((direction & PositionConstants.SOUTH) != 0)
                {
                    grip.y = r.bottom() - GRIP / 2 - 1;
                    grip.height = GRIP;
                }
                else if ((direction & PositionConstants.NORTH) != 0)
                {
                    // For NORTH the strip runs from r.y - 2 to r.y + 2, centred on the first row.
                    grip.y = r.y - GRIP / 2;
                    grip.height = GRIP;
                }
                if ((direction & PositionConstants.EAST) != 0)
                {
                    grip.x = r.right() - GRIP / 2 - 1;
                    grip.width = GRIP;
                }
                else if ((direction & PositionConstants.WEST) != 0)
                {
                    grip.x = r.x - GRIP / 2;
                    grip.width = GRIP;
                }
                target.setBounds(grip);
            }
        });
    }

    public void paintFigure(Graphics g)
    {
        // not drawn
    }
}
