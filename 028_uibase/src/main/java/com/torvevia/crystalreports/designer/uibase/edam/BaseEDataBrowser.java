package com.torvevia.crystalreports.designer.uibase.edam;

import com.torvevia.crystalreports.designer.core.elements.fields.FieldType;

import java.util.ArrayList;
import java.util.List;

/**
 * A data browser that finds fields among the fields of a table: a field matches when its type is
 * similar (currency and boolean count as number, memo as string, date as date-time).
 */
public abstract class BaseEDataBrowser implements EDataBrowser
{
    /**
     * Never null: the list is empty for a null table or when nothing matches. Fields keep the
     * table's order.
     */
    public List<EField> getSimilarFields(FieldType fieldType, ETable table)
    {
        List<EField> fields = new ArrayList<EField>();
        if (table != null)
        {
            for (EField field : table.getFields())
            {
                if (areFieldTypesSimilar(fieldType, field.getType()))
                    fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Returns the first field whose name matches exactly (case counts) and whose type is similar.
     * Null for a null table or when nothing matches. fieldName must not be null.
     */
    public EField lookupField(String fieldName, FieldType fieldType, ETable table)
    {
        if (table == null)
            return null;
        for (EField field : table.getFields())
        {
            if (fieldName.equals(field.getName()) && areFieldTypesSimilar(fieldType, field.getType()))
                return field;
        }
        return null;
    }

    /**
     * The check is symmetric because both types are mapped first. Examples: currency and boolean
     * match, date matches date-time, memo matches string, and memo does not match number.
     */
    protected static boolean areFieldTypesSimilar(FieldType sourceType, FieldType targetType)
    {
        return generalType(sourceType) == generalType(targetType);
    }

    private static FieldType generalType(FieldType type)
    {
        if (type == FieldType.currencyType || type == FieldType.booleanType)
            return FieldType.numberType;
        if (type == FieldType.memoType)
            return FieldType.stringType;
        if (type == FieldType.dateType)
            return FieldType.dateTimeType;
        // Any type not listed stands for itself, null included, so two null types count as
        // similar.
        return type;
    }
}
