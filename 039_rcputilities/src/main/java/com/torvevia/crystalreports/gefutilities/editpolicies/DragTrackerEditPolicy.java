package com.torvevia.crystalreports.gefutilities.editpolicies;

import org.eclipse.gef.DragTracker;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;

/**
 * Gives its host the drag tracker to use when the user presses the mouse on it, so edit policy
 * strategies can choose the tracker of a part.
 */
public class DragTrackerEditPolicy extends AbstractEditPolicy
{
    public static final String DRAGTRACKER_ROLE = "DragTrackerRole"; //$NON-NLS-1$

    private final DragTracker dragTracker;

    public DragTrackerEditPolicy(DragTracker dragTracker)
    {
        // The same tracker instance is handed out on every press.
        this.dragTracker = dragTracker;
    }

    public DragTracker getDragTracker()
    {
        return dragTracker;
    }
}
