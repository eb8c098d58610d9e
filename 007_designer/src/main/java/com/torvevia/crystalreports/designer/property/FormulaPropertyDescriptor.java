package com.torvevia.crystalreports.designer.property;

import com.torvevia.crystalreports.designer.FormulaEditor;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionallyFormattable;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Wraps a property descriptor so formula-typed properties open the formula editor instead of an
 * inline cell editor.
 */
public class FormulaPropertyDescriptor extends PropertyDescriptor
{

    private PropertyDescriptor propDesc;
    private boolean isFormulaType;
    private ConditionallyFormattable element;

    /**
     * Constructor for FormulaPropertyDescriptor.
     * 
     * @param realProperty the wrapped property descriptor
     * @param elt the element whose formula is edited
     * @param isFormulaType whether the property is edited as a formula
     */
    public FormulaPropertyDescriptor(PropertyDescriptor realProperty, ConditionallyFormattable elt, boolean isFormulaType)
    {
        // Id and display name are copied from the wrapped descriptor so both identify the same
        // property.
        super(realProperty.getId(), realProperty.getDisplayName());
        this.propDesc = realProperty;
        this.isFormulaType = isFormulaType;
        element = elt;
    }

    public CellEditor createPropertyEditor(Composite parent)
    {
        if (isFormulaType)
        {
            // The property id must be a PropertyIdentifier or this cast fails.
            FormulaEditor.editFormula(element, (PropertyIdentifier) propDesc.getId());
            // return null to indicate that we don't want it to try to edit.
            return null;
        }
        else
        {
            CellEditor cellEditor = propDesc.createPropertyEditor(parent);
            if (cellEditor == null)
            {
                return null;
            }
            // Forward this descriptor's validator to the cell editor.
            if (getValidator() != null)
            {
                cellEditor.setValidator(getValidator());
            }
            return cellEditor;
        }
    }

    /**
     * @see org.eclipse.ui.views.properties.IPropertyDescriptor#getLabelProvider()
     */
    public ILabelProvider getLabelProvider()
    {
        return propDesc.getLabelProvider();
    }

}
