/*
 * Enumerates the designer's coarse field categories, each holding a localized label returned by
 * toString, and converts between them and the SDK's FieldValueType and the prompting model's
 * PromptValueType. The mapping from FieldValueType folds several SDK types into one category, so
 * converting there and back does not always give the original type.
 */
package com.torvevia.crystalreports.designer.core.elements.fields;

import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.torvevia.prompting.objectmodel.common.PromptValueType;
import com.dranetor.sdk.occa.report.data.FieldValueType;

public enum FieldType {
    booleanType(CoreResources.core_field_type_boolean),
    currencyType(CoreResources.core_field_type_currency),
    dateType(CoreResources.core_field_type_date),
    dateTimeType(CoreResources.core_field_type_datetime),
    numberType(CoreResources.core_field_type_number),
    stringType(CoreResources.core_field_type_string),
    timeType(CoreResources.core_field_type_time),
    memoType(CoreResources.core_field_type_memo),
    pictureType(CoreResources.core_field_type_picture),
    unknownType(CoreResources.core_field_type_unknown);

    private String string;

    private FieldType(String string) {
        this.string = string;
    }

    public String toString() {
        return string;
    }

    /**
     * Returns the FieldType corresponding to the EROM field type
     */
    public static FieldType getFieldType(FieldValueType type) {
        // A null type maps to null rather than to unknownType; any type not listed below maps to
        // unknownType.
        if (type == null) {
            return null;
        }

        if (type == FieldValueType.booleanField) {
            return FieldType.booleanType;
        }

        if (type == FieldValueType.currencyField) {
            return FieldType.currencyType;
        }

        if (type == FieldValueType.dateField) {
            return FieldType.dateType;
        }

        if (type == FieldValueType.dateTimeField) {
            return FieldType.dateTimeType;
        }

        if (type == FieldValueType.numberField) {
            return FieldType.numberType;
        }

        // All six integer widths collapse into numberType, so toFieldValueType later returns
        // numberField for them, not the original integer type.
        if (type == FieldValueType.int8sField || type == FieldValueType.int8uField || type == FieldValueType.int16sField
                || type == FieldValueType.int16uField || type == FieldValueType.int32sField || type == FieldValueType.int32uField) {
            return FieldType.numberType;
        }

        if (type == FieldValueType.stringField) {
            return FieldType.stringType;
        }

        if (type == FieldValueType.timeField) {
            return FieldType.timeType;
        }

        if (type == FieldValueType.transientMemoField || type == FieldValueType.persistentMemoField) {
            return FieldType.memoType;
        }

        // Blob, picture, icon and bitmap types all share pictureType.
        if (type == FieldValueType.blobField || type == FieldValueType.pictureField || type == FieldValueType.iconField
                || type == FieldValueType.bitmapField) {
            return FieldType.pictureType;
        }

        return FieldType.unknownType;
    }

    public FieldValueType toFieldValueType() {
        switch (this) {
            case booleanType:
                return FieldValueType.booleanField;
            case currencyType:
                return FieldValueType.currencyField;
            case dateType:
                return FieldValueType.dateField;
            case dateTimeType:
                return FieldValueType.dateTimeField;
            case numberType:
                return FieldValueType.numberField;
            case stringType:
                return FieldValueType.stringField;
            case timeType:
                return FieldValueType.timeField;
            // memoType, pictureType and unknownType have no single SDK counterpart here and become
            // unknownField.
            default:
                return FieldValueType.unknownField;
        }
    }

    public PromptValueType toPromptValueType() {
        switch (this) {
            case booleanType:
                return PromptValueType.bool;
            case currencyType:
                return PromptValueType.currency;
            case dateType:
                return PromptValueType.date;
            case dateTimeType:
                return PromptValueType.dateTime;
            case numberType:
                return PromptValueType.number;
            case stringType:
                return PromptValueType.string;
            case timeType:
                return PromptValueType.time;
        }
        // Reached for memoType, pictureType and unknownType, which have no prompt value type.
        return null;
    }
}
