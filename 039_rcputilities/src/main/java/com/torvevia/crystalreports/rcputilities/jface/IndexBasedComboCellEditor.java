package com.torvevia.crystalreports.rcputilities.jface;

import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * A read-only combo cell editor whose value is the index of the chosen item. An index outside
 * the items is invalid, so the editor reports an error instead of applying it.
 */
public class IndexBasedComboCellEditor extends ComboBoxCellEditor {

    public IndexBasedComboCellEditor(Composite parent, final String[] items) {
        super(parent, items, SWT.READ_ONLY);
        setValidator(new ICellEditorValidator() {
            public String isValid(Object value) {
                // Anything that is not an Integer, null included, becomes -1 and so fails the
                // range check.
                int index = value instanceof Integer ? ((Integer) value).intValue() : -1;
                // With three items, only 0, 1 and 2 pass. A value of 3 gives "Invalid value: 3".
                if (index < 0 || index >= getItems().length) {
                    return NLS.bind("Invalid value: {0}", value); //$NON-NLS-1$
                }
                return null;
            }
        });
    }

    @Override
    protected void doSetValue(Object value) {
        super.doSetValue(value);
        // a stored value out of range shows as an error until another item is chosen
        boolean valid = isCorrect(value);
        setValueValid(valid);
    }
}
