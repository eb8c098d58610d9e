package com.torvevia.crystalreports.designer.property;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.fields.ParameterElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionallyFormattable;
import com.torvevia.crystalreports.designer.core.property.BridgedPropertyValue;
import com.torvevia.crystalreports.designer.core.property.IPropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * This class provides implementation for setting values on the FE
 */
public class PropertySourceWrapper extends AbstractPropertySourceWrapper
{
    //
    // Constructor(s)
    //
    public PropertySourceWrapper(ReportDocument doc, Map<PropertyIdentifier, IPropertyValue> properties, List formulas, IElement selection)
    {
        // Without a formulas list, formList stays an empty list, so no property gets a formula
        // editor.
        super(properties);
        document = doc;
        if (formulas != null)
        {
            formList = formulas;
        }
        currentElement = selection;
    }

    //
    // Protected abstract methods implemented from AbstractPropertySourceWrapper
    //
    protected PropertyDescriptor setFormulaPropertyDescriptor(PropertyDescriptor pd, IPropertyIdentifier propID)
    {
        // Properties that can be conditionally formatted get a formula
        // editor instead of their plain editor
        if (currentElement != null)
        {
            // Only properties listed in formList may be conditionally formatted; the current
            // element must then implement ConditionallyFormattable or the cast fails.
            boolean canFormat = formList.contains(propID);

            if (canFormat)
            {
                ConditionallyFormattable fe = (ConditionallyFormattable)currentElement;
                boolean hasFormula = (fe.getFormulas().currentFormulas().get(propID) != null);
                // The label provider is wrapped before the descriptor is wrapped, so the formula
                // descriptor inherits the marked label.
                pd.setLabelProvider(new FormulaLabelProvider(pd.getLabelProvider(), hasFormula));

                boolean isFormulaType = (propID.getValueType() == IPropertyIdentifier.PropertyType.Formula_Type);
                // Formula-typed properties are flagged so the wrapping descriptor can treat the
                // value itself as a formula.
                pd = new FormulaPropertyDescriptor(pd, fe, isFormulaType);
            }
        }
        return pd;
    }

    /**
     * Returns the property descriptor based on the property ID
     * @param propID the property id
     * @param displayName the display name to be used in the property sheet
     * @return The property descriptor
     */
    protected PropertyDescriptor getReadOnlyPropertyDescriptor(IPropertyIdentifier propID, String displayName)
    {
        PropertyDescriptor pd = null;

        switch (propID.getValueType())
        {
           case Custom_Type:
           {
               // For a read-only parameter pick list the current element must be a
               // ParameterElement; its type selects how values are formatted.
               if (propID == PropertyIdentifier.parameterPickList)
               {
                   pd = new PropertyDescriptor(propID, displayName);
                   ParameterElement parameter = (ParameterElement)currentElement;
                   pd.setLabelProvider(new ParameterPickListLabelProvider(parameter.getType()));
               }

               break;
           }
            default:
            {
                break;
            }
        }

        if (pd != null)
        {
             return pd;
        }

        // Every other property falls back to the base class's read-only descriptor.
        return super.getReadOnlyPropertyDescriptor(propID, displayName);
    }
    /**
     * Returns the property descriptor for the given property identifier.
     * 
     * @param propID the property id
     * @param displayName the display name to be used in the property sheet
     * @param val the property value
     * @return The property descriptor
     */
    public PropertyDescriptor getPropertyDescriptor(IPropertyIdentifier propID, String displayName, IPropertyValue val)
    {
        PropertyDescriptor pd = null;
        switch (propID.getValueType())
        {
            case Field_Type:
            {
                List validValues = val.getValidValues();
                if (validValues != null)
                {
                    // When the value lists valid choices the picker is restricted to them;
                    // otherwise it uses the identifier's combo values.
                    pd = new FieldPickerPropertyDescriptor(propID, displayName, document, validValues.toArray(), true);
                }
                else
                {
                    pd = new FieldPickerPropertyDescriptor(propID, displayName, document, propID.getComboValues(), false);
                }
                break;
            }
           case Custom_Type:
            {
                if (propID == PropertyIdentifier.runningTotalEvaluateConditionOnChangeOfGroup ||
                    propID == PropertyIdentifier.runningTotalResetConditionOnChangeOfGroup)
                {
                    // Running-total group conditions pick from groups with no element context and
                    // without the grand total.
                    pd = new GroupPickerPropertyDescriptor(propID, displayName, document, null, false);
                }
                else if (propID == PropertyIdentifier.groupCustomGrouping)
                {
                    pd = new CustomGroupingPropertyDescriptor(propID, displayName, document);
                }
                else if (propID == PropertyIdentifier.summaryPercentageOf && val instanceof BridgedPropertyValue)
                {
                    // Percentage-of summaries need the summary's element and may choose the grand
                    // total; this only applies to bridged values.
                    pd = new GroupPickerPropertyDescriptor(propID, displayName, document, ((BridgedPropertyValue)val).getElement(), true);
                }

                break;
            }
            default:
            {
                break;
            }
        }

        if (pd != null)
        {
             return pd;
        }
        // Types not handled above use the base class's descriptor.
        return super.getPropertyDescriptor(propID, displayName, val);
    }

    /**
     * @see org.eclipse.ui.views.properties.IPropertySource#setPropertyValue(java.lang.Object, java.lang.Object)
     */
    public void setPropertyValue(Object id, Object value)
    {
        IPropertyValue prop = lookupProperty(id);

        if (prop != null)
        {
            // Make sure the value is the expected type
            value = PropertySourceHelper.convertEclipseValue(prop.getDescriptor(), value);

            if (value == null)
            {
                // If user entered an invalid value, return immediately
                return;
            }

            // Only when the old and the new values are actually different
            if (valueChanged(prop, value))
            {
                // Changes go through a command on the document, and only when the value actually
                // differs, so unchanged edits create no command.
                CoreCommand command = EditorCommandFactory.createModifyCommand(document, prop, value);
                // catch potential error.
                try
                {
                    // A failing command is swallowed, leaving the property unchanged without an
                    // error dialog.
                    command.execute();
                }
                catch (RuntimeException e)
                {
                    // the command failed; the property keeps its old value
                }
            }
        }
    }

    //
    // private members
    //
    private List formList = new ArrayList();
    private ReportDocument document;
    private IElement currentElement;
}
