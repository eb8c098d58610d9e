package com.torvevia.crystalreports.designer.reporteditlib.parts;

import com.torvevia.crystalreports.designer.reporteditlib.figures.LayoutResizeHandle;
import com.torvevia.crystalreports.gefutilities.draw2d.SelectionHandle;
import com.torvevia.crystalreports.swtutilities.draw2d.SelectionBorders;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Handle;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.ResizableEditPolicy;
import org.eclipse.gef.handles.AbstractHandle;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Resize EditPolicy for CR.NET objects
 *
 */
public class LayoutResizableEditPolicy extends ResizableEditPolicy
{

    // During in-place editing a feedback figure is shown
    private IFigure directEditFeedback = null;

    /**
     * Adds a resize handle for the given direction if resizing is allowed in it.
     */
    private void addResizeHandle(List<Handle> list, int direction)
    {
        int resizeDirections = getResizeDirections();
        // Only a direction fully contained in the allowed mask gets a handle; a corner needs both
        // of its sides allowed.
        if ((resizeDirections & direction) == 0)
        {
            return;
        }
        if ((~resizeDirections & direction) != 0)
        {
            return;  
        }
        AbstractHandle resizeHandle = createResizeHandle(direction);
        
        if (resizeHandle != null)
        {
        	list.add(resizeHandle);
        }
    }

    /**
     * Creates a ResizeHandle for use with the selection handles.
     */
    protected AbstractHandle createResizeHandle(int direction)
    {
    	// The final 0 is passed to LayoutResizeHandle as given.
    	return new LayoutResizeHandle((GraphicalEditPart)getHost(), direction, 0);
    }

    /**
     * Creates a selection handle for this object
     */
    protected Handle createSelectionHandle()
    {
        return new SelectionHandle((GraphicalEditPart)getHost(), getSelectionBorder());
    }

    /**
     * Creates selection handles.
     */
    protected List createSelectionHandles()
    {
        List<Handle> list = new ArrayList<Handle>();
        Handle handle = createSelectionHandle();
        if (handle != null)
            list.add(handle);
        // Handles are added clockwise starting at east; the selection handle always comes first.
        addResizeHandle(list, PositionConstants.EAST);
        addResizeHandle(list, PositionConstants.SOUTH_EAST);
        addResizeHandle(list, PositionConstants.SOUTH);
        addResizeHandle(list, PositionConstants.SOUTH_WEST);
        addResizeHandle(list, PositionConstants.WEST);
        addResizeHandle(list, PositionConstants.NORTH_WEST);
        addResizeHandle(list, PositionConstants.NORTH);
        addResizeHandle(list, PositionConstants.NORTH_EAST);
        return list;
    }


    /**
     * Returns a selection border to indicate that this object is selected
     */
    protected Border getPrimarySelectionBorder()
    {
        return SelectionBorders.REPORT_OBJECT_PRIMARY;
    }

    /**
     * Returns the appropriate selection border for this object
     */
    protected final Border getSelectionBorder()
    {
        // The primary selection gets a different border from the other selected objects.
        if (getHost().getSelected() == EditPart.SELECTED_PRIMARY)
        {
            return getPrimarySelectionBorder();
        }
        else
        {
            return getStandardSelectionBorder();
        }
    }

    /**
     * Returns a selection border to indicate that this object is in a group selection
     */
    protected Border getStandardSelectionBorder()
    {
        return SelectionBorders.REPORT_OBJECT;
    }

    /**
     * Shows the source feedback
     */
    public void showSourceFeedback(Request request)
    {
        super.showSourceFeedback(request);
        
        // A feedback figure is needed that shows a border around each ReportObjectElement
        // during in-place editing, because cell editors in SWT do not support a border.
        if (request instanceof DirectEditRequest && directEditFeedback == null)
        {

            // Remove selection handles, so that we see a single line border
            removeSelectionHandles();

            Border border = getSelectionBorder();
            Rectangle swtBounds = ((DirectEditRequest) request).getCellEditor().getControl().getBounds();
            org.eclipse.draw2d.geometry.Rectangle bounds = new org.eclipse.draw2d.geometry.Rectangle(swtBounds.x, swtBounds.y, swtBounds.width, swtBounds.height);
            int width = SelectionBorders.getWidth(border, getHostFigure());
            // The bounds are expanded by the border width so the border is drawn outside the cell
            // editor and does not cover it.
            bounds.expand(width, width);
            directEditFeedback = new Figure();
            directEditFeedback.setBorder(border);
            // The cell editor bounds are in control coordinates and are moved into the feedback
            // layer before use.
            getFeedbackLayer().translateToRelative(bounds);
            directEditFeedback.setBounds(bounds);
            addFeedback(directEditFeedback);
        }

    }

    /**
     * Erases the direct edit feedback
     */
    public void eraseSourceFeedback(Request request)
    {
        // Only the direct edit figure is removed here; the base class still erases any other
        // source feedback.
        if (request instanceof DirectEditRequest && directEditFeedback != null)
        {
            removeFeedback(directEditFeedback);
            directEditFeedback = null;
        }

        super.eraseSourceFeedback(request);
    }

}
