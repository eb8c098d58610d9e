/*
 * A GEF resize handle whose own locator places a square outside the owner figure at the side or
 * corner named by NORTH, SOUTH, WEST and EAST bits. Each axis is set on its own: a north or west
 * bit puts the square before that edge, south or east after it, and no bit on an axis centres it.
 * The distance argument pushes the square that many more pixels outward.
 */
package com.torvevia.crystalreports.designer.reporteditlib.figures;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.handles.ResizeHandle;

/**
 * A Resize handle where direction are expressed in PositionConstants
 * 
 */
@SuppressWarnings("restriction")
public class LayoutResizeHandle extends ResizeHandle
{
    private final class ResizeHandleLocator implements Locator
    {
        public void relocate(IFigure target)
        {

            IFigure reference = getOwnerFigure();
            // The owner's bounds are copied before translating, so the owner's own rectangle is
            // left untouched; going through absolute coordinates lets owner and handle sit in
            // differently scaled or scrolled layers.
            Rectangle referenceBounds = reference.getBounds().getCopy();
            reference.translateToAbsolute(referenceBounds);
            target.translateToRelative(referenceBounds);
            Rectangle targetBounds = new Rectangle();
            targetBounds.setSize(size);

            // North is tested before south, so a value with both bits places the handle above;
            // with y=100, size 7 and expand 2 the handle's y is 100 - 7 - 2 = 91.
            if ((direction & PositionConstants.NORTH) != 0)
            {
                targetBounds.y = referenceBounds.y - size.height - expand;
            }
            else if ((direction & PositionConstants.SOUTH) != 0)
            {
                // bottom() - 1 starts the handle on the owner's last pixel row; with y=100, height
                // 20 and expand 2 this gives 121.
                targetBounds.y = referenceBounds.bottom() - 1 + expand;
            }
            else
            {
                // Centred case: (size + 1) / 2 rounds half the size up for odd sizes; with y=100,
                // height 20 and size 7 this gives 100 + 10 - 4 = 106.
                targetBounds.y = referenceBounds.y + (referenceBounds.height / 2) - (size.height + 1) / 2;
            }

            if ((direction & PositionConstants.WEST) != 0)
            {
                targetBounds.x = referenceBounds.x - size.width - expand;
            }
            else if ((direction & PositionConstants.EAST) != 0)
            {
                targetBounds.x = referenceBounds.right() - 1 + expand;
            }
            else
            {
                targetBounds.x = referenceBounds.x + (referenceBounds.width / 2) - (size.width + 1) / 2;
            }

            target.setBounds(targetBounds);

        }

    }
    
    private final int direction;
    private final Dimension size;
    private final int expand;

    public LayoutResizeHandle(GraphicalEditPart owner, int direction, int  distance)
    {
		// Uses a 7-pixel square when no width is given.
		this(owner, direction, distance, 7);
    }
    
    
    public LayoutResizeHandle(GraphicalEditPart owner, int direction, int  distance, int width)
    {
    	super(owner, direction);
    	assert(owner != null);
    	// These checks run only when Java assertions are enabled; direction may hold only the four
    	// compass bits, and zero centres the handle on both axes.
    	assert ((direction & ~(PositionConstants.NORTH | PositionConstants.SOUTH | PositionConstants.WEST | PositionConstants.EAST)) == 0);
    	assert(width > 0);
        this.direction = direction;
        size = new Dimension(width, width);
        expand = distance;
        setLocator(new ResizeHandleLocator());
    }


}
