package com.torvevia.crystalreports.designer.property;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.GroupElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.fieldfilters.IGroupFilter;
import com.torvevia.crystalreports.designer.core.elements.fields.GrandTotalElement;
import com.torvevia.crystalreports.designer.core.util.TypesafeGenerator;
import com.torvevia.crystalreports.designer.uibase.ElementLabelProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Standard jface ComboBoxCellEditor contained a smaller dropdown. This custom
 * editor also adds the group elements as items.
 */
public class GroupPickerCellEditor extends ComboBoxCellEditor
{
    private static final int visibleItemCount = 20;

    private Object[] items = null;
    private ILabelProvider labelProvider = null;
    private IElement selectedElement;
    private boolean includingGrandTotal = false;

    /**
     * Creates a new cell editor for groups defined by the given report document.
     * 
     * @param parent the parent control
     * @param document the containing document
     */
    public GroupPickerCellEditor(Composite parent, ReportDocument document, IElement selectedElement,
                                 boolean includingGrandTotal)
    {
        // The combo is read-only, so only listed items can be chosen; items are filled in after
        // the fields are set.
        super(parent, new String[0], SWT.READ_ONLY);
        assert document != null;

        this.selectedElement = selectedElement;
        this.includingGrandTotal = includingGrandTotal;
        // createItems reads selectedElement and includingGrandTotal, so they must be assigned
        // first.
        setItems(createItems(document));
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ComboBoxCellEditor#createControl(org.eclipse.swt.widgets.Composite)
     */
    protected Control createControl(Composite parent)
    {
        Control control = super.createControl(parent);
        if (control instanceof CCombo)
        {
            CCombo combo = (CCombo) control;
            combo.setVisibleItemCount(visibleItemCount);
        }

        return control;
    }

    /**
     * Creates the items to be displayed within the picker.
     * 
     * @param document the document containing the items to be selected from
     * @return The items.
     */
    private Object[] createItems(ReportDocument document)
    {
        ArrayList<IElement> list = new ArrayList<IElement>();

        // add grand total if necessary
        if (includingGrandTotal)
        {
            // The grand total entry is placed first, ahead of all groups.
            list.add(new GrandTotalElement(document));
        }

        List<? extends GroupElement> groups;
        // Elements with a group filter supply their own group list; otherwise every group in the
        // document is offered.
        if (selectedElement instanceof IGroupFilter)
        {
            groups = ((IGroupFilter) selectedElement).getFilteredGroups();
        }
        else
        {
            List<IElement> children = document.getAreaGroupContainer().getChildren();
            groups = TypesafeGenerator.getList(children, GroupElement.class, false);
        }

        if (groups != null)
        {
            list.addAll(groups);
        }

        return list.toArray();
    }

    protected Object doGetValue()
    {
        // The superclass stores a selection index; -1 means nothing is selected and gives a null
        // value.
        int index = ((Integer) super.doGetValue()).intValue();
        Object value = null;

        if (index >= 0)
        {
            value = items[index];
        }

        return value;
    }

    protected void doSetValue(Object value)
    {
        int index = -1;

        // Items are matched with equals; a null or unknown value clears the selection with index
        // -1.
        if (value != null)
        {
            for (int i = 0; i < items.length; i++)
            {
                if (value.equals(items[i]))
                {
                    index = i;
                    break;
                }
            }
        }

        super.doSetValue(index);
    }

    /**
     * Returns the provided label provider.
     * 
     * @return the label provider.
     */
    private ILabelProvider getLabelProvider()
    {
        if (labelProvider == null)
        {
            // The shared element label provider is used lazily when none has been set.
            labelProvider = ElementLabelProvider.getInstance();
        }

        return labelProvider;
    }

    /**
     * Refreshes the items from the label provider.
     */
    private void refresh()
    {
        setItems(items);
    }

    /**
     * Sets the items.
     * 
     * @param items the items.
     */
    public void setItems(Object[] items)
    {
        // The items array is kept so indexes from the combo map back to elements; the label
        // strings are rebuilt from it.
        assert items != null;
        this.items = items;

        String[] strItems = null;

        if (items.length > 0)
        {
            strItems = new String[items.length];

            for (int i = 0; i < items.length; i++)
            {
                strItems[i] = getLabelProvider().getText(items[i]);
            }
        }
        else
        {
            strItems = new String[0];
        }

        super.setItems(strItems);
    }

    /**
     * Provides the label provider to use.
     * 
     * @param labelProvider the new label provider.
     */
    public void setLabelProvider(ILabelProvider labelProvider)
    {
        // Labels are rebuilt only when the provider actually changes.
        if (this.labelProvider != labelProvider)
        {
            this.labelProvider = labelProvider;
            refresh();
        }
    }
}
