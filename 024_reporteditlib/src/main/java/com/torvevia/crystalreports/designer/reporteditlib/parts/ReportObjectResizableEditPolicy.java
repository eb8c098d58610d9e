/*
 * Gives report objects their own handles: each resize handle built by the parent policy gets a
 * ReportObjectResizeTracker for its direction, and selection shows a ReportObjectSelectionHandle
 * drawn with the policy's selection border.
 */
package com.torvevia.crystalreports.designer.reporteditlib.parts;

import com.torvevia.crystalreports.designer.reporteditlib.figures.ReportObjectSelectionHandle;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Handle;
import org.eclipse.gef.handles.AbstractHandle;

class ReportObjectResizableEditPolicy
    extends LayoutResizableEditPolicy
{

    /**
     * @see LayoutResizableEditPolicy#createResizeHandle(int)
     */
    @Override
	protected AbstractHandle createResizeHandle(final int direction)
    {
        AbstractHandle handle = super.createResizeHandle(direction);
        // Swapping only the drag tracker keeps the parent's handle and its placement, while drags
        // run the report-object resize and snapping logic.
        handle.setDragTracker(new ReportObjectResizeTracker((GraphicalEditPart) getHost(), direction));
        return handle;
    }

    /**
     * @see LayoutResizableEditPolicy#createSelectionHandle()
     */
    @Override
	protected Handle createSelectionHandle()
    {
        return new ReportObjectSelectionHandle((GraphicalEditPart) getHost(), getSelectionBorder());
    }
}
