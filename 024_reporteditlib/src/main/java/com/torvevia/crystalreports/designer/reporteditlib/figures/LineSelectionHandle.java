/*
 * A selection handle for a line element that reports its accessible location in absolute
 * coordinates: the middle of the top edge moved one pixel down for a horizontal line, or the
 * middle of the right edge moved one pixel left otherwise.
 */
package com.torvevia.crystalreports.designer.reporteditlib.figures;

import com.torvevia.crystalreports.designer.core.elements.ILineElement;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.GraphicalEditPart;

public class LineSelectionHandle extends ReportObjectSelectionHandle
{
    private ILineElement line;

    public LineSelectionHandle(GraphicalEditPart owner)
    {
        // A null border is passed, so the base constructor sets no border on this handle.
        super(owner, null);
        // The owner's model must be an ILineElement; the cast below fails otherwise.
        assert (owner.getModel() instanceof ILineElement);
        this.line = (ILineElement) owner.getModel();
    }
    
    @Override
    public Point getAccessibleLocation()
    {
    	Point p = null;
    	if (line.isHorizontal())
    	{
    		p = getBounds().getTopLeft().translate(getBounds().width/2, 1);
    	}
    	else
    	{
    		p = getBounds().getTopRight().translate(-1, getBounds().height/2);
    	}
    	
    	translateToAbsolute(p);
        return p;
    }

}
