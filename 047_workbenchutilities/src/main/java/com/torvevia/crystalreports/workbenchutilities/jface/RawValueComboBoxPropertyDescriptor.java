package com.torvevia.crystalreports.workbenchutilities.jface;

import com.torvevia.crystalreports.rcputilities.jface.ImageComboCellEditor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * A property chosen from a list of values, edited with a read-only combo whose value is the chosen
 * object itself (not its index or label).
 */
public class RawValueComboBoxPropertyDescriptor extends PropertyDescriptor {

    private final Object[] values;

    /**
     * The array is kept as passed. Changes to it show in editors created afterwards.
     */
    public RawValueComboBoxPropertyDescriptor(Object id, String displayName, Object[] valuesArray) {
        super(id, displayName);
        this.values = valuesArray;
    }

    public CellEditor createPropertyEditor(Composite parent) {
        // The editor's value is the chosen object from values itself.
        ImageComboCellEditor editor = new ImageComboCellEditor(parent, false, 0);
        editor.setItems(values);
        // Every new editor gets the descriptor's validator, if one is set.
        if (getValidator() != null)
            editor.setValidator(getValidator());
        return editor;
    }
}
