/*
 * Line creation tool that turns a dragged rectangle into a horizontal or vertical line one unit
 * thick, starting where the drag began.
 */
package com.torvevia.crystalreports.designer.reporteditlib.palette;

import com.torvevia.crystalreports.swtutilities.draw2d.VeryPreciseDimension;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.CreationFactory;

/**
 * Line creation tool.
 */
public class LineCreationTool extends ReportObjectCreationTool
{
    /**
     * Constructor
     * @param myFactory The factory.
     */
    public LineCreationTool(CreationFactory myFactory)
    {
        super(myFactory);
    }

    /**
     * Constructor
     */
    public LineCreationTool()
    {
        super();
    }

    /**
     * @see org.eclipse.gef.tools.CreationTool#updateTargetRequestSizeLocation()
     */
    @Override
	protected void updateTargetRequestSizeLocation()
    {
        super.updateTargetRequestSizeLocation();
        // When no drag is in progress, the location and size computed by the superclass are kept
        // unchanged.
        if (!isDragInProgress())
        {
            return;
        }
        CreateRequest req = getCreateRequest();
        Point start = getStartLocation();
        Point loc = req.getLocation();
        Dimension size = req.getSize();
        // The longer side decides the direction. For example, a drag 10 wide and 40 high gives a
        // vertical line whose x is pinned to the start point and whose width becomes 1. Equal
        // sides give a horizontal line.
        if (size.height > size.width)
        {
            loc.x = start.x;
            ((VeryPreciseDimension) size).preciseWidth = 1;
        }
        else
        {
            // Pinning y to the start point keeps a horizontal line on the row where the drag
            // began.
            loc.y = start.y;
            ((VeryPreciseDimension) size).preciseHeight = 1;
        }
        ((VeryPreciseDimension) size).updateInts();
    }
}
