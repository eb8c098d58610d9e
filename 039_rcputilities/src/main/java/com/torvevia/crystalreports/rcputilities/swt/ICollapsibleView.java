package com.torvevia.crystalreports.rcputilities.swt;

import org.eclipse.swt.widgets.Composite;

/**
 * Something that can show itself in a full and in a collapsed (summary) form.
 */
public interface ICollapsibleView {

    /** @return whether there is a collapsed form. */
    boolean hasCollapsedView();

    /**
     * Creates the view.
     * @param isCollapsed whether to create the collapsed form.
     */
    Composite createView(Composite parent, boolean isCollapsed);
}
