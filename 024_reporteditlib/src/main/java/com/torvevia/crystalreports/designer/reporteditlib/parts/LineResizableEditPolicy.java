package com.torvevia.crystalreports.designer.reporteditlib.parts;

import com.torvevia.crystalreports.designer.core.elements.ILineElement;
import com.torvevia.crystalreports.designer.reporteditlib.figures.LineSelectionHandle;
import com.torvevia.crystalreports.designer.uibase.gef.IRefreshableEditPolicy;
import com.torvevia.crystalreports.swtutilities.draw2d.VeryPreciseDimension;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Handle;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.handles.AbstractHandle;
import org.eclipse.gef.handles.ResizeHandle;
import org.eclipse.gef.requests.ChangeBoundsRequest;

/**
 * Resize handles for lines and boxes.  These fit the bounding box of the line and allow appropriate resizing for the currently selected
 * method.
 * 
 * Line segment handles are added separately.
 * 
 * 
 */
class LineResizableEditPolicy extends ReportObjectResizableEditPolicy implements IRefreshableEditPolicy
{

    /**
     * @see org.eclipse.gef.editpolicies.SelectionEditPolicy#activate()
     */
    @Override
    public void activate()
    {
        super.activate();
        // Only the pair of handles along the line's axis is offered. The line's model decides
        // which pair through isHorizontal, and refreshPolicy repeats the same choice.
        if (isHorizontal())
        {
            setResizeDirections(PositionConstants.WEST | PositionConstants.EAST); // Horizontal
        }
        else
        {
            setResizeDirections(PositionConstants.NORTH | PositionConstants.SOUTH); // Vertical
        }
    }

    /**
     * @return True for a horizontal line, false for a vertical line.  Undefined for lines with a slope (which may raise an assertion)
     */
    private boolean isHorizontal()
    {
        ILineElement e = (ILineElement) getHost().getModel();
        return e.isHorizontal();
    }

    /**
     * Create a resize handle.  The default resize handles represents a bounding-box, but in the designer we want the handles to be on
     * the ends of the line.
     * 
     * @see com.torvevia.crystalreports.designer.reporteditlib.parts.ReportObjectResizableEditPolicy#createResizeHandle(int)
     */
    @Override
    protected AbstractHandle createResizeHandle(int direction)
    {
        // A plain ResizeHandle draws the handle, but its drag tracker is replaced below, so
        // dragging goes through ReportObjectResizeTracker.
        ResizeHandle handle = new ResizeHandle((GraphicalEditPart) getHost(), direction);

        // Make the resizing logic special for lines, as the resize handles now map to where you would expect
        // the endpoints of the line to be.
        handle.setDragTracker(new ReportObjectResizeTracker((GraphicalEditPart) getHost(), direction));
        return handle;
    }

    /**
     * @see com.torvevia.crystalreports.designer.reporteditlib.parts.ReportObjectResizableEditPolicy#createSelectionHandle()
     */
    @Override
    protected Handle createSelectionHandle()
    {
        return new LineSelectionHandle((GraphicalEditPart) getHost());
    }

    /**
     * @see org.eclipse.gef.editpolicies.NonResizableEditPolicy#getResizeCommand(org.eclipse.gef.requests.ChangeBoundsRequest)
     */
    @Override
    protected Command getResizeCommand(ChangeBoundsRequest request)
    {
        // The command is built from the axis-locked request, the same one the feedback uses, so
        // what is shown while dragging matches what is applied.
        return super.getResizeCommand(getLineFriendlyRequest(request));
    }

    /**
     * @see org.eclipse.gef.editpolicies.ResizeEditPolicy#showChangeBoundsFeedback(org.eclipse.gef.requests.ChangeBoundsRequest)
     */
    @Override
    protected void showChangeBoundsFeedback(ChangeBoundsRequest request)
    {
        super.showChangeBoundsFeedback(getLineFriendlyRequest(request));
    }

    /**
     * Create a new request base on the initialRequest.
     * For resize directions that do not match the line's axis, the move delta and size delta
     * across the line's axis are set to zero.
     * 
     * @param initialRequest
     *            The initial request
     * 
     * @return The fixed request
     */
    private ChangeBoundsRequest getLineFriendlyRequest(ChangeBoundsRequest initialRequest)
    {

        int direction = initialRequest.getResizeDirection();
        // A direction of 0 means no resize handle is involved, so there is nothing to lock and the
        // request passes through unchanged.
        if (direction == PositionConstants.NONE)
        {
            return initialRequest;
        }
        boolean horizontal = isHorizontal();

        // We don't need to fix any resize handles that match the line based on how we defined the handles for the lines:
        if ((horizontal && (direction == PositionConstants.EAST || direction == PositionConstants.WEST))
                || (!horizontal && (direction == PositionConstants.NORTH || direction == PositionConstants.SOUTH)))
        {
            // Handles that lie along the line's axis already move only along that axis, so their
            // requests need no change.
            return initialRequest;
        }

        // Generate new change bounds request based on the old one.
        ChangeBoundsRequest req = new ChangeBoundsRequest(initialRequest.getType());
        // A new request is built instead of editing the caller's one, so the caller's request
        // keeps its original deltas.
        req.setEditParts(getHost());
        // The point and dimension are copied, so zeroing one axis below cannot reach the initial
        // request's delta objects.
        req.setMoveDelta(new PrecisionPoint(initialRequest.getMoveDelta()));
        req.setSizeDelta(new VeryPreciseDimension(initialRequest.getSizeDelta()));
        req.setLocation(initialRequest.getLocation());
        req.setExtendedData(initialRequest.getExtendedData());
        req.setResizeDirection(initialRequest.getResizeDirection());

        // For a vertical line, only the Y parts of the deltas survive. For example, a move delta
        // of (7, 12) becomes (0, 12), and a size delta of (7, 12) becomes (0, 12). A horizontal
        // line keeps only X in the same way.
        if (!horizontal)
        {
            if ((direction & PositionConstants.EAST) != 0)
            {
                direction &= ~PositionConstants.EAST;
            }
            if ((direction & PositionConstants.WEST) != 0)
            {
                direction &= ~PositionConstants.WEST;
            }
            // This axis is getting locked, so resizing should be only in Y
            ((PrecisionPoint) req.getMoveDelta()).preciseX = 0;
            ((VeryPreciseDimension) req.getSizeDelta()).preciseWidth = 0;
        }
        else
        {
            if ((direction & PositionConstants.NORTH) != 0)
            {
                direction &= ~PositionConstants.NORTH;
            }
            if ((direction & PositionConstants.SOUTH) != 0)
            {
                direction &= ~PositionConstants.SOUTH;
            }
            // This axis is getting locked, so resizing should be only in X
            ((PrecisionPoint) req.getMoveDelta()).preciseY = 0;
            ((VeryPreciseDimension) req.getSizeDelta()).preciseHeight = 0;
        }

        // Sync ints
        ((PrecisionPoint) req.getMoveDelta()).updateInts();
        ((VeryPreciseDimension) req.getSizeDelta()).updateInts();

        // The precise and integer fields of both deltas now agree, since the integer fields were
        // resynced after zeroing.
        return req;
    }

    /**
     * @see com.torvevia.crystalreports.designer.uibase.gef.IRefreshableEditPolicy#refreshPolicy()
     */
    public void refreshPolicy()
    {
        // The line's orientation may have changed since activate, so the resize directions are
        // chosen again from the model.
        if (isHorizontal())
        {
            setResizeDirections(PositionConstants.WEST | PositionConstants.EAST); // Horizontal
        }
        else
        {
            setResizeDirections(PositionConstants.NORTH | PositionConstants.SOUTH); // Vertical
        }
        // The handles are rebuilt so that they reflect the newly chosen directions.
        addSelectionHandles();
    }
}
