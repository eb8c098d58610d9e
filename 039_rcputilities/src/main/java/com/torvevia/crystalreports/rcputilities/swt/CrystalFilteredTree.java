/*
 * Extends FilteredTree so that the filter area above the tree can be hidden and shown again at run
 * time.
 */
package com.torvevia.crystalreports.rcputilities.swt;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;

/**
 * A filtered tree whose filter box can be hidden.
 */
public class CrystalFilteredTree extends FilteredTree {

    public CrystalFilteredTree(Composite parent, int treeStyle, PatternFilter filter) {
        super(parent, treeStyle, filter, true, true);
    }

    /** Hides the filter box; the tree takes its space. */
    public void hideFilter() {
        // Both methods do nothing if the filter area was never created or has been disposed.
        if (filterComposite != null && !filterComposite.isDisposed()) {
            filterComposite.setVisible(false);
            Object data = filterComposite.getLayoutData();
            // exclude makes GridLayout skip the hidden composite; hiding it alone would leave an
            // empty gap above the tree.
            if (data instanceof GridData) {
                ((GridData) data).exclude = true;
            }
            layout(true);
        }
    }

    public void showFilter() {
        if (filterComposite != null && !filterComposite.isDisposed()) {
            filterComposite.setVisible(true);
            Object data = filterComposite.getLayoutData();
            if (data instanceof GridData) {
                ((GridData) data).exclude = false;
            }
            layout(true);
            if (filterText != null && !filterText.isDisposed()) {
                // Focusing the text and selecting all of it lets typing replace the previous
                // pattern at once.
                filterText.setFocus();
                filterText.selectAll();
            }
        }
    }
}
