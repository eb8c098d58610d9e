package com.torvevia.crystalreports.workbenchutilities.jface;

import com.torvevia.crystalreports.rcputilities.jface.ComboTextCellEditor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * <p>ComboTextPropertyDescriptor</p>
 * 
 * <p>This gives you an editable combo box in a property sheet.</p>
 * The user can select an item from a list or enter their own.
 */
public class ComboTextPropertyDescriptor extends PropertyDescriptor {
    
    /**
     * The array is kept as given, not copied, and read every time an editor is created.
     */
    private String [] values;
    
    /**
     * Create a combo editable text cell editor.
     * 
     * @param id the property id
     * @param displayName the displayable name
     * @param valuesArray the string list to populate the combo with
     */
    public ComboTextPropertyDescriptor(Object id, String displayName, String[] valuesArray) {
        super(id, displayName);
        this.values = valuesArray;
    }
    
    /* (non-Javadoc)
     * Method declared on IPropertyDescriptor.
     */
    public CellEditor createPropertyEditor(Composite parent) {
        CellEditor editor = new ComboTextCellEditor(parent, values);
        if (getValidator() != null)
            editor.setValidator(getValidator());
        return editor;
    }
}
