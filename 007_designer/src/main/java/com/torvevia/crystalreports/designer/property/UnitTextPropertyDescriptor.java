/*
 * Pairs the twips label provider with the unit text cell editor so a length property is both shown
 * and edited in the display unit.
 */
package com.torvevia.crystalreports.designer.property;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class UnitTextPropertyDescriptor extends PropertyDescriptor
{

    public UnitTextPropertyDescriptor(Object id, String displayName)
    {
        super(id, displayName);
        setLabelProvider(new UnitLabelProvider());
    }

    public CellEditor createPropertyEditor(Composite parent)
    {
        CellEditor editor = new UnitTextCellEditor(parent);
        // Each new editor gets the descriptor's validator, if any, which then sees twips or raw
        // text as produced by the editor.
        if (getValidator() != null)
            editor.setValidator(getValidator());
        return editor;
    }
}
