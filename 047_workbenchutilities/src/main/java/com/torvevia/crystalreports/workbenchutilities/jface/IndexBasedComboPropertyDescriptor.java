package com.torvevia.crystalreports.workbenchutilities.jface;

import com.torvevia.crystalreports.rcputilities.jface.IndexBasedComboCellEditor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;

/**
 * <p>IndexBasedComboPropertyDescriptor</p>
 * 
 * <p>Provides a combo cell editor in a property sheet but returns the 
 * combo value as an integer index.</p>
 * 
 * <p>Use this when you don't want to store the string value of the cell editor
 * but you instead want the corresponding integer.</p>
 * 
 * <p>This is useful for properties with a System.Enum.</p>
 *
 */
public class IndexBasedComboPropertyDescriptor extends ComboBoxPropertyDescriptor {
    
    /**
     * The same choice array goes to the superclass and to each editor, so both share one order and
     * a stored index picks the same label in each.
     */
    protected String [] values;
    
    /**
     * Create an instance of unique combo property descriptor
     * 
     * The string array points to the names of choices user may choose from.
     *
     * @param id a unique ID for the property
     * @param displayName the name to be displayed for the property
     * @param valuesArray an array of choice names for a combo cell editor.
     */
    public IndexBasedComboPropertyDescriptor(Object id, String displayName, String [] valuesArray) {
        // The superclass keeps its own reference for label display, so both views share the same
        // choices.
        super(id, displayName, valuesArray);
        values=valuesArray;
    }
    
    /**
     * The provided cell editor presents a combo box containing the valid values.
     * 
     * If an invalid value is stored (i.e. smaller than zero or bigger than the total
     * number of valid values - 1), an error will appear in the editor and the user 
     * won't be allowed to exit before changing it. This only happens if the caller
     * passes in a wrongly initialized data value.
     * 
     * @see org.eclipse.ui.views.properties.IPropertyDescriptor#createPropertyEditor(Composite)
     */
    public CellEditor createPropertyEditor(Composite parent) {
        CellEditor editor = new IndexBasedComboCellEditor(parent, values);
        if (getValidator() != null)
            editor.setValidator(getValidator());
        return editor;
    }    
}
