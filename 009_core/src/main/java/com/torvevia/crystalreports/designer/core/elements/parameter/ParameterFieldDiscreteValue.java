/*
 * Wraps an SDK discrete parameter value together with its description, and converts between SDK
 * value collections and lists of these wrappers. format() renders a raw value as text according to
 * its field type, and the two compare methods let wrappers be ordered by value or by description.
 */
package com.torvevia.crystalreports.designer.core.elements.parameter;

import com.torvevia.crystalreports.designer.core.elements.fields.FieldType;
import com.torvevia.crystalreports.designer.core.util.StringConverter;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.data.IParameterFieldDiscreteValue;
import com.dranetor.sdk.occa.report.data.Values;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ParameterFieldDiscreteValue
{

    private IParameterFieldDiscreteValue value = null;

    /**
     * ParameterFieldDiscreteValue.
     */
    public ParameterFieldDiscreteValue()
    {
        value = new com.dranetor.sdk.occa.report.data.ParameterFieldDiscreteValue();
    }

    /**
     * ParameterFieldDiscreteValue.
     */
    public ParameterFieldDiscreteValue(IParameterFieldDiscreteValue value)
    {
        this.value = value;
    }

    /**
     * ParameterFieldDiscreteValue.
     * 
     * @param value
     */
    public ParameterFieldDiscreteValue(Object value)
    {
        this.value = new com.dranetor.sdk.occa.report.data.ParameterFieldDiscreteValue();
        setValue(value);
    }

    /**
     * getDescription.
     * 
     * @return String.
     */
    public String getDescription()
    {
        String description = value.getDescription();
        // A null description becomes an empty string, so display code and compareDescription never
        // receive null.
        return (description == null) ? StringUtil.EMPTY_STRING : description;
    }

    /**
     * Package-private access to the wrapped SDK object. convertToEROMValues uses it to hand that
     * object back as is.
     */
    IParameterFieldDiscreteValue getInternalValue()
    {
        return value;
    }

    /**
     * getValue.
     * 
     * @return Object
     */
    public Object getValue()
    {
        return value.getValue();
    }

    /**
     * setDescription.
     * 
     * @param description
     */
    public void setDescription(String description)
    {
        value.setDescription(description);
    }

    /**
     * setValue.
     * 
     * @param value
     */
    public void setValue(Object value)
    {
        this.value.setValue(value);
    }

    public String format(FieldType type)
    {
        return format(type, value.getValue());
    }

    public static String format(FieldType type, Object obj)
    {
        // A null value gives an empty string, and so does a conversion that throws
        // IllegalArgumentException. Any type without a branch here falls through to toString().
        if (obj == null)
            return StringUtil.EMPTY_STRING;
        try
        {
            if (type == FieldType.currencyType)
                return StringConverter.formatCurrency(obj);
            else if (type == FieldType.numberType)
                return StringConverter.formatNumber(obj);
            else if (type == FieldType.dateType)
                return StringConverter.formatDate(obj);
            else if (type == FieldType.dateTimeType)
                return StringConverter.formatDateTime(obj);
            else if (type == FieldType.timeType)
                return StringConverter.formatTime(obj);
        }
        catch (IllegalArgumentException e)
        {
            return StringUtil.EMPTY_STRING;
        }
        return obj.toString();
    }

    public int compareValue(ParameterFieldDiscreteValue right)
    {
        assert (right != null);
        // The value must implement Comparable and accept the other value, otherwise a
        // ClassCastException is thrown. For example, Doubles 2.0 and 5.0 give a negative result.
        return ((Comparable) getValue()).compareTo(right.getValue());
    }

    public int compareDescription(ParameterFieldDiscreteValue right)
    {
        assert (right != null);
        // Goes through getDescription(), so a null description compares as an empty string.
        return getDescription().compareTo(right.getDescription());
    }

    public static List<ParameterFieldDiscreteValue> convertToDiscreteValues(Collection eromValues)
    {
        List<ParameterFieldDiscreteValue> values = new ArrayList<ParameterFieldDiscreteValue>();
        // A null collection gives an empty list, and items that are not
        // IParameterFieldDiscreteValue are skipped. Each kept item is wrapped as the result of its
        // clone(true), not as the item itself.
        if (eromValues != null)
        {
            Iterator iter = eromValues.iterator();
            while (iter.hasNext())
            {
                Object value = iter.next();
                if (value instanceof IParameterFieldDiscreteValue)
                {
                    values.add(new ParameterFieldDiscreteValue((IParameterFieldDiscreteValue) ((IParameterFieldDiscreteValue) value).clone(true)));
                }
            }
        }
        return values;
    }

    public static Values convertToEROMValues(Collection values)
    {
        // Inverse of convertToDiscreteValues. Items that are not wrappers are skipped, and wrapped
        // objects are added without copying, so later setValue or setDescription calls on a
        // wrapper change the object held in the returned Values.
        assert (values != null);
        Values eromValues = new Values();
        Iterator iter = values.iterator();
        while (iter.hasNext())
        {
            Object value = iter.next();
            if (value instanceof ParameterFieldDiscreteValue)
            {
                eromValues.add(((ParameterFieldDiscreteValue) value).getInternalValue());
            }
        }
        return eromValues;
    }
}
