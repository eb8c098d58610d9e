package com.torvevia.crystalreports.designer.property;

import com.torvevia.crystalreports.designer.core.elements.parameter.StaticParameterElement;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Descriptor for a parameter's pick list; the label provider is built from the parameter type at
 * construction and shared with each editor.
 */
public class ParameterPickListPropertyDescriptor extends PropertyDescriptor
{
    /**
     * Constructor
     * @param id the id of the property
     * @param displayName the name to be displayed
     * @param parameter The static parameter element
     * @param readOnly whether no cell editor is offered
     */
    public ParameterPickListPropertyDescriptor(Object id, String displayName, StaticParameterElement parameter, boolean readOnly)
    {
        super(id, displayName);
        assert parameter != null;
        this.parameter = parameter;
        this.labelProvider = new ParameterPickListLabelProvider(parameter.getType());
        setLabelProvider(this.labelProvider);
        this.readOnly = readOnly;
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.views.properties.PropertyDescriptor#createPropertyEditor(org.eclipse.swt.widgets.Composite)
     */
    public CellEditor createPropertyEditor(Composite parent)
    {
        // Returning null makes the property sheet show the value without allowing edits.
        if (readOnly)
        {
            return null;
        }
        ParameterPickListCellEditor editor = new ParameterPickListCellEditor(parent, parameter);
        // Sharing the same provider keeps the text identical during editing and in the non-editing
        // cell.
        editor.setLabelProvider(this.labelProvider);
        if (getValidator() != null)
        {
            editor.setValidator(getValidator());
        }

        return editor;
    }

    //
    // protected members
    //
    protected StaticParameterElement parameter = null;

    //
    // private members
    //
    private final ILabelProvider labelProvider;
    private boolean readOnly;
}
