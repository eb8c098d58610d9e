package com.torvevia.crystalreports.swtutilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Shows a tooltip per tree item: the text subclasses give for the item under the mouse, or none.
 */
public abstract class TreeTooltipProvider implements Listener {

    private final Tree tree;

    /**
     * The item whose tooltip is showing, or null when none is.
     */
    private TreeItem lastItem;

    public TreeTooltipProvider(Tree tree) {
        this.tree = tree;
        tree.addListener(SWT.MouseHover, this);
        tree.addListener(SWT.MouseMove, this);
        tree.addListener(SWT.MouseExit, this);
    }

    /**
     * @return the tooltip of the item, or null for none
     */
    protected abstract String getTooltipText(TreeItem treeItem);

    public void handleEvent(Event event) {
        // SWT widgets throw once disposed, so late events are ignored.
        if (tree.isDisposed()) {
            return;
        }
        // On exit no item is looked up, so any tooltip is cleared.
        TreeItem item = event.type == SWT.MouseExit ? null : tree.getItem(new Point(event.x, event.y));
        if (event.type == SWT.MouseHover) {
            lastItem = item;
            tree.setToolTipText(item == null ? null : getTooltipText(item));
        } else if (item != lastItem) {
            lastItem = null;
            tree.setToolTipText(null);
        }
    }
}
