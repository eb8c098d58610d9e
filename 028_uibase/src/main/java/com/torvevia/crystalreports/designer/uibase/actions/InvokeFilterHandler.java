package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.rcputilities.swt.CrystalFilteredTree;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;

/**
 * Shows the filter box of the active view's element tree and puts the focus in it. Views offer
 * their tree through a {@link FilterActionDelegate} adapter.
 */
public class InvokeFilterHandler extends AbstractHandler
{
    /**
     * Gives the filtered tree of a view.
     */
    public interface FilterActionDelegate
    {
        CrystalFilteredTree getFilteredTree();
    }

    public Object execute(ExecutionEvent event)
    {
        // When no active view offers the adapter, or its tree is disposed, the command does
        // nothing.
        FilterActionDelegate delegate = (FilterActionDelegate) ActionState.getInstance().getAdapter(FilterActionDelegate.class);
        CrystalFilteredTree tree = delegate == null ? null : delegate.getFilteredTree();
        if (tree != null && !tree.isDisposed())
            tree.showFilter();
        return null;
    }
}
