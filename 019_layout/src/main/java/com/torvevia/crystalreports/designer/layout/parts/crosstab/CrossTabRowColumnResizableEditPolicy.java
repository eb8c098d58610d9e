/*
 * Selection and resize policy for cross-tab rows and columns. Rows can only be resized eastward
 * and columns only southward, resize feedback appears only for resize requests, and every handle
 * is an InvisibleResizeHandle. activate adds one extra invisible handle for the host to the handle
 * layer, and deactivate removes it before calling super. The field therefore holds that handle
 * only between those two calls, and activate has to run first.
 */
package com.torvevia.crystalreports.designer.layout.parts.crosstab;

import com.torvevia.crystalreports.designer.reporteditlib.parts.LayoutResizableEditPolicy;
import com.torvevia.crystalreports.gefutilities.draw2d.InvisibleResizeHandle;
import com.torvevia.crystalreports.swtutilities.draw2d.SelectionBorders;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.handles.AbstractHandle;
import org.eclipse.gef.requests.ChangeBoundsRequest;

final class CrossTabRowColumnResizableEditPolicy extends LayoutResizableEditPolicy
{
    private IFigure resizeHandle = null;

    public CrossTabRowColumnResizableEditPolicy(boolean isRow)
    {
        // The constructor argument fixes the single allowed resize direction.
        if(isRow)
            setResizeDirections( PositionConstants.EAST );
        else
            setResizeDirections( PositionConstants.SOUTH );
        
    }

    protected AbstractHandle createResizeHandle(int direction)
    {
        // The direction argument is ignored, and every handle gets all directions from
        // getResizeDirections.
        return new InvisibleResizeHandle( (GraphicalEditPart) getHost(), getResizeDirections() );
    }

    protected Border getPrimarySelectionBorder()
    {
        return SelectionBorders.DEFAULT;
    }

    protected Border getStandardSelectionBorder()
    {
        return SelectionBorders.DEFAULT;
    }

    protected void showChangeBoundsFeedback(ChangeBoundsRequest request)
    {
        Object rType = request.getType();
        boolean isResizing = RequestConstants.REQ_RESIZE.equals(rType) || RequestConstants.REQ_RESIZE_CHILDREN.equals(rType);
        // Moves and other bounds-change requests return here without feedback.
        if (!isResizing)
        {
            return;
        }
        
        super.showChangeBoundsFeedback( request );
    }
    
    public void activate()
    {
        super.activate();
        IFigure layer = getLayer( LayerConstants.HANDLE_LAYER );
        resizeHandle = new InvisibleResizeHandle( (GraphicalEditPart) getHost(), getResizeDirections() );
        layer.add( resizeHandle );
    }
    
    /**
     * @category Overridden 
     */
    public void deactivate()
    {
        IFigure layer = getLayer( LayerConstants.HANDLE_LAYER );
        // The handle is removed from the layer before super.deactivate runs.
        layer.remove( resizeHandle );
        resizeHandle = null;
        super.deactivate();
    }
    
}
