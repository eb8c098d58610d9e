package com.torvevia.crystalreports.designer.property;

import com.torvevia.crystalreports.designer.core.elements.fields.FieldType;
import com.torvevia.crystalreports.designer.core.elements.parameter.ParameterFieldDiscreteValue;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Turns a list of parameter discrete values into one cell string, formatting each value according
 * to the field type.
 */
class ParameterPickListLabelProvider extends LabelProvider
{
    public ParameterPickListLabelProvider(FieldType fieldType)
    {
        type = fieldType;
    }
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
     */
    public String getText(Object element)
    {
        // Every element must be a List of ParameterFieldDiscreteValue; anything else fails on the
        // cast.
        assert element instanceof List;
        
        // we need to build a string that will display the values selected in the parameter value list of the parameter currently selected
        StringBuilder strBuffer = new StringBuilder();

        // we get the list of parameter values selected
        List  values  = (List) element;
        Iterator iter = values.iterator();
        while (iter.hasNext())
        {
            ParameterFieldDiscreteValue value = (ParameterFieldDiscreteValue)iter.next();
            // Each value is bracketed and values are separated by one space, so two values display
            // as "[a] [b]"; an empty list gives "".
            strBuffer.append("[" + ParameterFieldDiscreteValue.format(type, value.getValue())+ "]");
            if (iter.hasNext()){
                strBuffer.append(" ");
            }
        }
        return strBuffer.toString();
    }
    
    /**
     * The type of parameter field this label provider will be used for
     */
    private FieldType type;

}
