/*
 * Describes a property-sheet entry whose editor lets the user pick a group, built from the report
 * document, the selected element and a flag for including the grand total. One static label
 * provider from ElementLabelProvider renders the sheet cell and is also given to each editor, so
 * both show the same text. Each call to createPropertyEditor builds a fresh editor and passes on
 * any validator set on the descriptor.
 */
package com.torvevia.crystalreports.designer.property;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.uibase.ElementLabelProvider;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class GroupPickerPropertyDescriptor extends PropertyDescriptor
{
    //
    // Constructor(s)
    //

    public GroupPickerPropertyDescriptor(Object id, String displayName, ReportDocument document, IElement selectedElement, boolean includingGrandTotal)
    {
        super(id, displayName);

        // The document is handed to every editor created later; the assert only checks this when
        // assertions are enabled.
        assert document != null;

        this.document = document;
        setLabelProvider(labelProvider);
        this.selectedElement = selectedElement;
        this.includingGrandTotal = includingGrandTotal;
    }

    //
    // Base PropertyDescriptor overrides
    //
    public CellEditor createPropertyEditor(Composite parent)
    {
        GroupPickerCellEditor editor = new GroupPickerCellEditor(parent, this.document, selectedElement, includingGrandTotal);
        // A validator is copied only when one was set, so a descriptor without one yields an
        // unvalidated editor.
        if (getValidator() != null)
        {
            editor.setValidator(getValidator());
        }

        editor.setLabelProvider(labelProvider);

        return editor;
    }

    //
    // private instance members
    //

    private static final LabelProvider labelProvider = ElementLabelProvider.getInstance();
    private ReportDocument document = null;
    /**
     * Not checked for null; it is passed unchanged to each editor.
     */
    private IElement selectedElement;
    private boolean includingGrandTotal = false;
}
