/*
 * Builds a composite with a horizontal RowLayout that holds one SWT Link per action, in list
 * order. Clicking a link runs its action.
 */
package com.torvevia.crystalreports.rcputilities.jface;

import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

/**
 * A row of hyperlinks, one per action; following a link runs its action.
 */
public class LinkBarManager {

    private final List<IAction> actions;

    public LinkBarManager(List<IAction> actions) {
        this.actions = actions;
    }

    /** Creates the bar with a link for each enabled action. */
    public Composite createControl(Composite parent) {
        Composite bar = new Composite(parent, SWT.NONE);
        bar.setLayout(new RowLayout(SWT.HORIZONTAL));
        // Every action gets a link, and a disabled action gets a disabled link. Text, tooltip and
        // enablement are read only once here, so later changes to an action do not show.
        for (final IAction action : actions) {
            Link link = new Link(bar, SWT.NONE);
            link.setText("<a>" + action.getText() + "</a>"); //$NON-NLS-1$ //$NON-NLS-2$
            link.setToolTipText(action.getToolTipText());
            link.setEnabled(action.isEnabled());
            link.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    // runWithEvent receives null because no SWT event is passed on to the action.
                    action.runWithEvent(null);
                }
            });
        }
        return bar;
    }
}
