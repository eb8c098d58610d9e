package com.torvevia.crystalreports.rcputilities.swt;

import com.torvevia.crystalreports.rcputilities.resources.CrystalGEFMessages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

/**
 * Shows an {@link ICollapsibleView} in a composite and, when the view has a collapsed form, a
 * "show all" / "show less" link below it that switches between the two forms.
 */
public class CollapsibleViewManager {

    private final Composite parent;
    private final ICollapsibleView view;
    /**
     * The form currently shown; toggle flips it.
     */
    private boolean collapsed;

    private Composite viewComposite;
    private Link toggleLink;

    /**
     * @param collapsed whether the view starts in its collapsed form
     */
    public CollapsibleViewManager(Composite parent, ICollapsibleView view, boolean collapsed) {
        this.parent = parent;
        this.view = view;
        this.collapsed = collapsed;
    }

    /** Creates the view, and the link if the view has a collapsed form. */
    public void createView() {
        // The view is made before the link, so the link follows it among the parent's children.
        viewComposite = view.createView(parent, collapsed);
        // Without a collapsed form there is no link, toggleLink stays null and toggle can never
        // run.
        if (view.hasCollapsedView()) {
            toggleLink = new Link(parent, SWT.NONE);
            toggleLink.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    toggle();
                }
            });
            updateLink();
        }
    }

    private void updateLink() {
        toggleLink.setText("<a>" + (collapsed ? CrystalGEFMessages.show_all : CrystalGEFMessages.show_less) + "</a>"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /** Replaces the view by its other form. */
    private void toggle() {
        collapsed = !collapsed;
        // The new composite is appended after the link, so it has to be moved back.
        viewComposite.dispose();
        viewComposite = view.createView(parent, collapsed);
        // Layouts place children in this order, so the view lands above the link again.
        viewComposite.moveAbove(toggleLink);
        updateLink();
        // Re-lays all descendants, since the new form has a different size.
        parent.layout(true, true);
        // Called after the layout so it sees the new sizes.
        ScrolledCompositeHelper.updateScroll(parent);
    }
}
