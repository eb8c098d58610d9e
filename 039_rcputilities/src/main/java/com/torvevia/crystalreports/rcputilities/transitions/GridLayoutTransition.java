package com.torvevia.crystalreports.rcputilities.transitions;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Animates the height hint of a control's grid data, laying out its parent at every frame.
 */
public final class GridLayoutTransition extends Transition {

    private final int from;
    private final int to;
    private final GridData data;
    private final Composite parent;

    private GridLayoutTransition(int from, int to, GridData data, Composite parent) {
        super(DEFAULT_DURATION);
        this.from = from;
        this.to = to;
        this.data = data;
        this.parent = parent;
    }

    /** @return a transition of the height hint from one value to another. */
    public static Transition height(int from, int to, GridData data, Composite parent) {
        return new GridLayoutTransition(from, to, data, parent);
    }

    @Override
    protected void step(double fraction) {
        // A frame can still fire after the view has closed.
        if (parent.isDisposed()) {
            return;
        }
        // For example, 0 to 120 at fraction 0.25 gives a hint of 30.
        data.heightHint = (int) Math.round(from + (to - from) * fraction);
        // Lays out all descendants, so the new hint is read and nested controls move with it.
        parent.layout(true, true);
    }
}
