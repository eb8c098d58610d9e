/*
 * Edit policy for cross-tab child parts. It allows resizing from every edge and corner, draws the
 * cross-tab primary border on the primary selection and the default border on other selections,
 * and shows bounds feedback only for resize requests. Each resize handle is a LayoutResizeHandle
 * built from the two constants below.
 */
package com.torvevia.crystalreports.designer.reporteditlib.parts;

import com.torvevia.crystalreports.designer.reporteditlib.figures.LayoutResizeHandle;
import com.torvevia.crystalreports.swtutilities.draw2d.SelectionBorders;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.handles.AbstractHandle;
import org.eclipse.gef.requests.ChangeBoundsRequest;

public class CrossTabChildResizableEditPolicy extends LayoutResizableEditPolicy
{
    /**
     * Distance from the line
     */
    private static final int RESIZE_HANDLE_DISTANCE = -1;
    
    /**
     * Width of the handles
     */
    private static final int RESIZE_HANDLE_WIDTH = 6;
    
    /**
     * CTOR
     */
    public CrossTabChildResizableEditPolicy()
    {
        // All four edges and all four corners are enabled, so resize handles can be offered on
        // every side.
        setResizeDirections(PositionConstants.WEST | PositionConstants.EAST | PositionConstants.NORTH | PositionConstants.SOUTH | PositionConstants.NORTH_EAST | PositionConstants.NORTH_WEST | PositionConstants.SOUTH_EAST | PositionConstants.SOUTH_WEST);        
    }
    
    /**
     * @see LayoutResizableEditPolicy#getPrimarySelectionBorder()
     */
    protected Border getPrimarySelectionBorder() 
    {
        return SelectionBorders.CROSSTAB_FIELD_PRIMARY;
    }
    
    /**
     * @see LayoutResizableEditPolicy#getStandardSelectionBorder()
     */
    protected Border getStandardSelectionBorder() 
    {
        return SelectionBorders.DEFAULT;
    }
    
    
    /**
     * @see org.eclipse.gef.editpolicies.NonResizableEditPolicy#showChangeBoundsFeedback(ChangeBoundsRequest)
     */
    protected void showChangeBoundsFeedback(ChangeBoundsRequest request) 
    {
        Object rType = request.getType();
        // Any request type other than a resize or resize-children request returns with no
        // feedback, so drags that only move the part draw nothing here.
        boolean isResizing = RequestConstants.REQ_RESIZE.equals(rType) ||
            RequestConstants.REQ_RESIZE_CHILDREN.equals(rType);
        if (!isResizing)
            return;
        
        super.showChangeBoundsFeedback(request);
    }
    
    /**
     * @see LayoutResizableEditPolicy#createResizeHandle(int)
     */
    protected AbstractHandle createResizeHandle(int direction) 
    {
		// Every direction uses the same distance (-1) and width (6) constants.
		return new LayoutResizeHandle((GraphicalEditPart) getHost(), direction, RESIZE_HANDLE_DISTANCE, RESIZE_HANDLE_WIDTH);
    }
}
