/*
 * Static helpers classify report SDK fields by their FieldValueType, give the numeric range each
 * numeric type may hold, and build display strings for field elements. The type tests feed the
 * range lookups: getMinValue and getMaxValue assert isNumeric and then pick one of the bound
 * constants below. Other helpers ask the document's data definition controller whether a field can
 * be summarized, turn a serialized byte array back into fields through the property-bag transfer
 * format, and detect the horizontal page number special field. No state is kept; every member is
 * static.
 */
package com.torvevia.crystalreports.designer.core.elements.fields;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.IAbstractFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.data.ColumnElement;
import com.torvevia.crystalreports.designer.core.elements.design.FieldObjectElement;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.torvevia.crystalreports.designer.core.transfer.ElementTransferData;
import com.torvevia.crystalreports.designer.core.transfer.PropertyBagTransferData;
import com.dranetor.sdk.occa.report.application.GroupController;
import com.dranetor.sdk.occa.report.application.SummaryFieldController;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.ISpecialField;
import com.dranetor.sdk.occa.report.data.SpecialFieldType;
import com.dranetor.sdk.occa.report.definition.IFieldObject;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.text.MessageFormat;
import java.util.List;

public class FieldHelper {

    public static final String FIELD_MIME_TYPE = "application/cr-field";
    public static final long minUInt = 0;
    public static final long minInt8 = Byte.MIN_VALUE;
    public static final long maxInt8 = Byte.MAX_VALUE;
    /**
     * Unsigned 8-bit maximum: (1 << 8) - 1 = 255.
     */
    public static final long maxUInt8 = (1 << 8) - 1;
    public static final long minInt16 = Short.MIN_VALUE;
    public static final long maxInt16 = Short.MAX_VALUE;
    /**
     * Unsigned 16-bit maximum: (1 << 16) - 1 = 65535.
     */
    public static final long maxUInt16 = (1 << 16) - 1;
    public static final long minInt32 = Integer.MIN_VALUE;
    public static final long maxInt32 = Integer.MAX_VALUE;
    /**
     * The long literal 1L is required here: with an int, 1 << 32 shifts by 32 mod 32 = 0 and gives
     * 1, so the result would be 0 instead of 4294967295.
     */
    public static final long maxUInt32 = (1L << 32) - 1;
    /**
     * Bounds for currency and number fields, returned by getMinValue and getMaxValue; the two are
     * symmetric around zero.
     */
    public static final long minNumber = -99999999999999948L;
    public static final long maxNumber = 99999999999999948L;
    /**
     * Bytes per character in a string column's stored length, used to turn that length into a
     * character count.
     */
    public static final int SIZEOF_CHAR = 2;

    /**
     * Calls getType with no null check, so the field must be non-null.
     */
    public static boolean isDateField(IField field) {
        return isDateType(field.getType());
    }

    public static boolean isDateType(FieldValueType type) {
        // Date, date-time and time all count as date types.
        return (type == FieldValueType.dateField) || (type == FieldValueType.dateTimeField) || (type == FieldValueType.timeField);
    }

    public static boolean isMemo(IField field) {
        // A null field is simply not a memo.
        if (field == null) {
            return false;
        }

        final FieldValueType type = field.getType();
        return (type == FieldValueType.transientMemoField) || (type == FieldValueType.persistentMemoField);
    }

    public static boolean isNumeric(IField field) {
        // A null field counts as not numeric instead of throwing.
        if (field == null) {
            return false;
        }
        return isNumeric(field.getType());
    }

    public static boolean isFieldObjectNumeric(FieldObjectElement fieldObject) {
        // A group name field object is never numeric, whatever value type its report object
        // reports; the cast assumes the report object is an IFieldObject.
        return (!fieldObject.isGroupNameField()) && isNumeric(((IFieldObject) fieldObject.getReportObject()).getFieldValueType());
    }

    public static boolean isNumeric(FieldValueType type) {
        return (type == FieldValueType.currencyField) || (type == FieldValueType.int16sField) || (type == FieldValueType.int16uField)
                || (type == FieldValueType.int32sField) || (type == FieldValueType.int32uField) || (type == FieldValueType.int8sField)
                || (type == FieldValueType.int8uField) || (type == FieldValueType.numberField);
    }

    /**
     * Only the six fixed-width integer types qualify; currency and number are numeric but not
     * integer. There is no null check here.
     */
    public static boolean isInteger(IField field) {
        final FieldValueType type = field.getType();
        return (type == FieldValueType.int8sField) || (type == FieldValueType.int8uField) || (type == FieldValueType.int16sField)
                || (type == FieldValueType.int16uField) || (type == FieldValueType.int32sField) || (type == FieldValueType.int32uField);
    }

    public static boolean isGroupable(IField field, ReportDocument document) {
        return GroupController.canGroupOn(field);
    }

    public static boolean isSummarizable(IField field, ReportDocument document) {

        if (field == null) {
            return false;
        }

        // Fetching the controller can throw; the assertion flags that in runs with assertions
        // enabled, and otherwise the field is reported as not summarizable.
        try {
            SummaryFieldController controller = document.getDataDefController().getSummaryFieldController();
            return controller.canSummarizeOn(field);
        } catch (ReportSDKException error) {
            assert false;
            return false;
        }

    }

    /**
     * Signed integer types return their negative minimum, currency and number return minNumber,
     * and every other type, including the unsigned ones, falls through to 0; e.g. int16sField
     * gives -32768 and int16uField gives 0.
     */
    public static long getMinValue(IField field) {

        assert isNumeric(field);

        final FieldValueType type = field.getType();

        if (type == FieldValueType.int8sField) {
            return minInt8;
        }

        if (type == FieldValueType.int16sField) {
            return minInt16;
        }

        if (type == FieldValueType.int32sField) {
            return minInt32;
        }

        if ((type == FieldValueType.currencyField) || (type == FieldValueType.numberField)) {
            return minNumber;
        }

        return minUInt;
    }

    /**
     * Currency, number and any type not matched below fall through to maxNumber; e.g. int8uField
     * gives 255 and int32uField gives 4294967295.
     */
    public static long getMaxValue(IField field) {

        assert isNumeric(field);

        final FieldValueType type = field.getType();

        if (type == FieldValueType.int8sField) {
            return maxInt8;
        }

        if (type == FieldValueType.int8uField) {
            return maxUInt8;
        }

        if (type == FieldValueType.int16sField) {
            return maxInt16;
        }

        if (type == FieldValueType.int16uField) {
            return maxUInt16;
        }

        if (type == FieldValueType.int32sField) {
            return maxInt32;
        }

        if (type == FieldValueType.int32uField) {
            return maxUInt32;
        }

        return maxNumber;
    }

    public static List<IField> deserializeFields(byte[] serializedFields) {
        final ElementTransferData transferData = new ElementTransferData();
        // The bytes are decoded with the platform default charset before being parsed as
        // property-bag text.
        PropertyBagTransferData.deserialize(new String(serializedFields), transferData);
        final List<IField> fields = transferData.getFields();

        // An empty result becomes null, so callers must test for null rather than for an empty
        // list.
        return (fields.isEmpty()) ? null : fields;
    }

    public static String getTypeAndLengthString(FieldElement fieldElement) {
        return fieldElement.getTypeAndLengthString();
    }

    public static String getTypeAndLengthString(IAbstractFieldObjectElement fieldObjectElement) {
        return createTypeAndLengthString(fieldObjectElement.getDisplayName(), fieldObjectElement.getFieldElement());
    }

    /**
     * Returns null when no field element is attached; otherwise formats the name and type, adding
     * a character count only for string-typed columns.
     */
    static String createTypeAndLengthString(String displayName, FieldElement fieldElement) {

        if (fieldElement == null) {
            return null;
        }

        // Handle the special case of databaseFields of a specified maximum length
        if ((fieldElement instanceof ColumnElement) && (fieldElement.getType() == FieldType.stringType)) {
            long length = ((ColumnElement) fieldElement).getLength();
            // Turns the stored length into characters by subtracting one and integer-dividing by
            // SIZEOF_CHAR; e.g. length 21 gives (21 - 1) / 2 = 10, and length 22 also gives 10.
            long nbOfCharacters = (length - 1) / SIZEOF_CHAR;

            Object[] values = {displayName, fieldElement.getTypeAsString(), nbOfCharacters};
            return MessageFormat.format(CoreResources.core_field_element_type_and_length_format, values);

        }
        Object[] values = {displayName, fieldElement.getTypeAsString()};
        return MessageFormat.format(CoreResources.core_field_element_type_format, values);
    }

    public static boolean isHPageNumberField(IElement element) {
        // A field object is unwrapped to its field element first, so both the object placed on the
        // report and the field itself are recognized.
        if (element instanceof IAbstractFieldObjectElement) {
            element = ((IAbstractFieldObjectElement) element).getFieldElement();
        }

        if (element instanceof FieldElement) {
            final IField field = ((FieldElement) element).getField();
            if (field instanceof ISpecialField) {
                return (((ISpecialField) field).getSpecialType() == SpecialFieldType.hPageNumber);
            }
        }
        return false;
    }
}
