package com.torvevia.crystalreports.rcputilities.actions;

import java.util.List;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * A dynamic menu section listing items numbered 1, 2, ... (the number is the mnemonic), such as
 * recently used files. The list is read again each time the menu is shown.
 */
public abstract class NumberedMenuContributionItem<T> extends ContributionItem {

    private final int firstIndex;
    private final int maxItems;

    /**
     * @param firstIndex index of the first list item shown
     * @param maxItems the most items shown
     */
    protected NumberedMenuContributionItem(int firstIndex, int maxItems) {
        // firstIndex must not be negative, or fill fails on the first list lookup.
        this.firstIndex = firstIndex;
        this.maxItems = maxItems;
    }

    /** @return the items to list. */
    protected abstract List<T> getItems();

    /** Runs when the user picks an item. */
    protected abstract void handleSelection(T item);

    /** @return the label of an item, without its number. */
    protected abstract String getItemDisplayString(T item);

    @Override
    public boolean isDynamic() {
        return true;
    }

    @Override
    public void fill(Menu menu, int index) {
        List<T> items = getItems();
        // e.g. firstIndex 2, maxItems 5 and four items give end 4: items 2 and 3 show as 1 and 2.
        // A firstIndex past the list shows nothing.
        int end = Math.min(items.size(), firstIndex + maxItems);
        for (int i = firstIndex; i < end; i++) {
            final T item = items.get(i);
            int number = i - firstIndex + 1;
            // A negative index appends; otherwise each item goes in at the next position, keeping
            // list order.
            MenuItem menuItem = index < 0 ? new MenuItem(menu, SWT.PUSH) : new MenuItem(menu, SWT.PUSH, index++);
            // numbers below 10 get a mnemonic
            menuItem.setText((number < 10 ? "&" : "") + number + " " + getItemDisplayString(item)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            menuItem.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    handleSelection(item);
                }
            });
        }
    }
}
