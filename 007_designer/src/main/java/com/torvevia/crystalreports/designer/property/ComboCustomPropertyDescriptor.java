package com.torvevia.crystalreports.designer.property;

import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.formatting.SimpleFormattingProperties;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.jface.ImageComboCellEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * A property descriptor whose cell editor offers a combo of choices plus an additional Customize...
 * option that will open a dialog with further options if selected.
 */
public class ComboCustomPropertyDescriptor extends PropertyDescriptor {

    private Object[] values;

    private IPropertyValue property;

    /**
     * Read once when the class loads. doGetValue matches the selection against this exact string,
     * so it must also be the last combo entry.
     */
    private static final String customizeString = UIBaseResources.editor_properties_value_customize;

    // This CellEditor offers a combo of choices, plus an additional Customize...
    // option which will open a dialog with further options if selected.
    class ComboCustomCellEditor extends ImageComboCellEditor {

        private PropertyIdentifier id;
        private Object customValue = null;
        private boolean gotCustomValue = false;

        public ComboCustomCellEditor(Composite parent, Object[] items) {
            super(parent, false, SWT.NONE);
            setItems(items);
            // The descriptor id comes from value.getDescriptor() and must be a PropertyIdentifier,
            // or this cast throws.
            id = (PropertyIdentifier)ComboCustomPropertyDescriptor.this.getId();
        }

        @Override
        protected void applyEditorValueAndDeactivate() {
            // Clears the cached dialog result so the next Customize... selection asks the dialog
            // again.
            customValue = null;
            gotCustomValue = false;
            super.applyEditorValueAndDeactivate();
        }

        @Override
        protected Object doGetValue() {
            Object value = super.doGetValue();

            // Choosing Customize... returns the dialog result instead of the string.
            if (customizeString.equals(value)) {
                // we don't get the custom value until it's definitely going to be used
                if (!gotCustomValue) {
                    // deactivating inside a getter is a side effect, but the dialog needs the editor closed first
                    this.deactivate();

                    // Without assertions enabled, a value of another type fails at the cast below
                    // with a ClassCastException.
                    assert property.getValue() instanceof SimpleFormattingProperties;

                    // The dialog works on a clone, so the property's own value is unchanged until
                    // the result is applied.
                    SimpleFormattingProperties properties =
                        (SimpleFormattingProperties)((SimpleFormattingProperties)property.getValue()).clone();

                    FormatPropertiesDialogManager manager = FormatPropertiesDialogManager.getInstance(id);
                    customValue = manager.getDialogResult(properties);
                    gotCustomValue = true;
                }
                return customValue;
            }
            else {
                return value;
            }
        }
    }

    /**
     * Normal PropertyDescriptor constructor.
     *
     * @param value        The property value for this to describe
     * @param displayName  The name to display in the property sheet.
     */
    public ComboCustomPropertyDescriptor(IPropertyValue value, String displayName) {
        super(value.getDescriptor(), displayName);

        // Entries are fixed at construction, so they reflect the value at that moment.
        values = createComboEntries(value);

        property = value;
    }

    /**
     * Creates the cell editor for this property.
     *
     * @param parent The widget to parent the cell editor
     * @return The cell editor to use
     */
    @Override
    public CellEditor createPropertyEditor(Composite parent) {
        ImageComboCellEditor comboEditor = new ComboCustomCellEditor(parent, values);

        if (getValidator() != null) {
            comboEditor.setValidator(getValidator());
        }

        return comboEditor;
    }

    private static Object[] createComboEntries(IPropertyValue value) {
        // add the valid values for this property
        List<Object> comboValues = new ArrayList<Object>();

        for (int i = 0; i < value.getDescriptor().getComboValues().length; ++i) {
            comboValues.add(value.getDescriptor().getComboValues()[i]);
        }

        // A current value missing from the list goes first so the editor can still show it. Combo
        // values [A, B] with current X give [X, A, B, Customize...].
        if (!comboValues.contains(value.getValue())) {
            comboValues.add(0, value.getValue());
        }

        // and add the Customize... option on the end of the combo
        comboValues.add(customizeString);

        Object[] combos = comboValues.toArray(new Object[comboValues.size()]);

        return combos;
    }

}
