package com.torvevia.crystalreports.gefutilities.editparts;

import com.torvevia.crystalreports.gefutilities.editpolicies.DragTrackerEditPolicy;
import com.torvevia.crystalreports.gefutilities.editpolicies.RequestEditPolicy;

import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

/**
 * A graphical edit part that can be made unselectable, takes its drag tracker from a
 * {@link DragTrackerEditPolicy} and performs requests through the {@link RequestEditPolicy}
 * installed under the request's type.
 */
public abstract class AbstractSelectableGraphicalEditPart extends AbstractGraphicalEditPart
{
    private boolean selectable = true;

    public void setSelectable(boolean selectable)
    {
        this.selectable = selectable;
    }

    public boolean isSelectable()
    {
        // Both must hold, so setSelectable(true) never makes selectable a part the superclass
        // refuses.
        return selectable && super.isSelectable();
    }

    /**
     * The tracker of the installed {@link DragTrackerEditPolicy}, if any.
     */
    public DragTracker getDragTracker(Request request)
    {
        EditPolicy policy = getEditPolicy(DragTrackerEditPolicy.DRAGTRACKER_ROLE);
        // instanceof is false for a missing policy, so such parts fall back to the superclass
        // tracker.
        if (policy instanceof DragTrackerEditPolicy)
        {
            // The policy's tracker is returned even if it is null; the superclass tracker is then
            // not used.
            return ((DragTrackerEditPolicy)policy).getDragTracker();
        }
        return super.getDragTracker(request);
    }

    /**
     * Hands the request to the {@link RequestEditPolicy} installed with the request's type as role.
     */
    public void performRequest(Request request)
    {
        // The role is the request type, so a policy installed under "open" gets open requests.
        // Policies under that role that are not RequestEditPolicy are passed over.
        EditPolicy policy = getEditPolicy(request.getType());
        if (policy instanceof RequestEditPolicy)
        {
            ((RequestEditPolicy)policy).performRequest(request);
        }
        else
        {
            super.performRequest(request);
        }
    }
}
