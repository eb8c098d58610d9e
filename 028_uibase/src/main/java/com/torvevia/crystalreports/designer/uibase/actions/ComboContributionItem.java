package com.torvevia.crystalreports.designer.uibase.actions;

import com.dranetor.reports.common.StringUtil;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * An IContributionItem that contains a combo box.
 */
public abstract class ComboContributionItem extends ContributionItem
{
    private Combo combo;
    private ToolItem toolItem;
    private final boolean editable;
    /**
     * A value of -1, or any value of 0 or less, means there is no width cap.
     */
    private int maxWidth = -1;


    public ComboContributionItem(boolean editable)
    {
        this.editable = editable;
    }


    private void onItemChanged()
    {
        String newValue = combo.getText();
        valueChanged(newValue);
    }


    /**
     * Creates the Control for this ContentItem.
     */
    protected Control createControl(Composite parent)
    {
        // SWT.READ_ONLY stops free typing; the value can then only come from the listed items.
        int flags = SWT.DROP_DOWN;
        if (!editable)
            flags |= SWT.READ_ONLY;

        combo = new Combo(parent, flags);
        // Start disabled
        combo.setEnabled(false);
        combo.addSelectionListener(new SelectionListener()
        {

            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Fires when the user picks an item from the dropdown
                onItemChanged();
            }


            @Override
            public void widgetDefaultSelected(SelectionEvent e)
            {
                // Fires when the user confirms the entered text
                onItemChanged();
            }
        });
        // Losing focus also commits the value, so valueChanged may fire more than once for the
        // same text.
        combo.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent e)
            {
                onItemChanged();
            }
        });

        refreshContents();
        return combo;
    }


    /**
     * A subclass may call this method if the contents of the combo box changes.
     */
    protected void refreshContents()
    {
        // We protect against clients really abusing this.
        if (combo == null || combo.isDisposed())
            return;

        // Replacing the items can change the combo's preferred width, so the width is recomputed
        // below.
        combo.setItems(getItems());

        // Show 20 items at once.
        combo.setVisibleItemCount(20);

        // Resize the column.
        updateWidth();
    }


    /**
     * Return the index of the text in the items
     * 
     * @param text
     * @return int index, -1 if not found
     */
    protected int indexOf(String text)
    {
        return combo.indexOf(text);
    }


    protected void setValue(String text)
    {
        if (null != combo && !combo.isDisposed())
            combo.setText(text);
    }


    /**
     * Return the text value
     */
    protected String getValue()
    {
        if (null != combo && !combo.isDisposed())
            return this.combo.getText();
        else
            return null;
    }


    /**
     * Called when an item is selected, the text is confirmed, or the focus is lost.
     * 
     * @param newValue
     */
    protected abstract void valueChanged(String newValue);


    /**
     * Return the items to display in the combo box
     */
    protected abstract String[] getItems();


    @Override
    public void fill(ToolBar parent, int index)
    {
        // fill can be called again when the toolbar is rebuilt; a combo that is still alive is
        // reused, and no second tool item is created.
        if (combo != null && !combo.isDisposed())
            return;

        // Create the tool item only the first time
        toolItem = new ToolItem(parent, SWT.SEPARATOR, index);

        Control control = createControl(parent);
        // This is needed here because refreshContents ran inside createControl before toolItem was
        // set and skipped nothing; the width must be set before the control is attached.
        updateWidth();
        toolItem.setControl(control);
        toolItem.setText(StringUtil.EMPTY_STRING);
        customizeToolItem(toolItem);
    }


    private void updateWidth()
    {
        // For example, if the preferred width is 300 and maxWidth is 150, the tool item gets 150.
        int width = combo.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x;
        if (maxWidth > 0)
            width = Math.min(width, maxWidth);
        toolItem.setWidth(width);
    }


    /**
     * Customizes the new toolItem. No-op by default
     * 
     * @param aToolItem
     */
    protected void customizeToolItem(ToolItem aToolItem)
    {
    }


    protected void setMaxWidth(int newMax)
    {
        maxWidth = newMax;
    }


    protected void setEnabled(boolean enabled)
    {
        if (null != combo && !combo.isDisposed())
            combo.setEnabled(enabled);
    }


    @Override
    public boolean isEnabled()
    {
        // This assumes fill has run; after dispose, combo is null and the assertion trips.
        assert combo != null;
        if (!this.combo.isDisposed())
            return combo.isEnabled();
        else
            return false;
    }


    @Override
    public void dispose()
    {
        // The fields are nulled so later setValue or setEnabled calls become no-ops and fill can
        // create the combo again.
        if (combo != null)
        {
            combo.dispose();
            combo = null;
        }

        if (toolItem != null)
        {
            toolItem.dispose();
            toolItem = null;
        }

        super.dispose();
    }
}
