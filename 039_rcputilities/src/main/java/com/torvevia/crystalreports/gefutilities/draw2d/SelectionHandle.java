package com.torvevia.crystalreports.gefutilities.draw2d;

import org.eclipse.draw2d.Border;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.handles.MoveHandle;
import org.eclipse.gef.requests.SelectionRequest;

/**
 * A handle drawn as the given border around its owner: it takes the owner's bounds grown by the
 * border's insets, so the border lies just outside the owner. Pressing on it acts as pressing on
 * the owner (the owner's drag tracker), so it moves the owner only where the owner can be moved.
 */
public class SelectionHandle extends MoveHandle
{
    public SelectionHandle(GraphicalEditPart owner, Border border)
    {
        super(owner);
        setBorder(border);
        // With no cursor set, the handle shows no move cursor of its own.
        setCursor(null);
    }

    protected DragTracker createDragTracker()
    {
        // Returns the owner's tracker for a plain selection request, so pressing here selects and
        // drags exactly as on the owner.
        SelectionRequest request = new SelectionRequest();
        request.setType(RequestConstants.REQ_SELECTION);
        return getOwner().getDragTracker(request);
    }
}
