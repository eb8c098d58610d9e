/*
 * Wraps an SDK parameter field as a designer element and exposes its editable settings as bridged
 * properties. Add, modify, delete and duplicate send their changes through the document's
 * ParameterFieldController. Property edits instead go through PropertyBridge instances, which call
 * the static setters here on the field itself. Those setters keep the settings consistent:
 * changing the type, limits, edit mask, multi-value flag or range kind rechecks the current
 * values, pick list and initial value, and clears what no longer fits. Validation follows one
 * path, internalParse then internalIsValidValue, which compares numbers and dates directly and
 * strings by their length.
 */
package com.torvevia.crystalreports.designer.core.elements.parameter;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.SubreportDocument;
import com.torvevia.crystalreports.designer.core.commands.AddFieldCommand;
import com.torvevia.crystalreports.designer.core.commands.DuplicateCommand;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.IDuplicatableElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FieldType;
import com.torvevia.crystalreports.designer.core.elements.fields.ParameterElement;
import com.torvevia.crystalreports.designer.core.property.BridgedPropertyValue;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.ResourceMessage;
import com.torvevia.crystalreports.designer.core.property.TransactionalPropertyBridge;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.torvevia.crystalreports.designer.core.util.StringConverter;
import com.dranetor.reports.common.MaskBase;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.application.ParameterFieldController;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.IParameterFieldDiscreteValue;
import com.dranetor.sdk.occa.report.data.IParameterFieldRangeValue;
import com.dranetor.sdk.occa.report.data.ParameterDefaultValueDisplayType;
import com.dranetor.sdk.occa.report.data.ParameterField;
import com.dranetor.sdk.occa.report.data.ParameterFieldType;
import com.dranetor.sdk.occa.report.data.ParameterSortOrder;
import com.dranetor.sdk.occa.report.data.ParameterValueRangeKind;
import com.dranetor.sdk.occa.report.data.RangeValueBoundType;
import com.dranetor.sdk.occa.report.data.Values;
import com.dranetor.sdk.occa.report.definition.ISubreportLink;
import com.dranetor.sdk.occa.report.definition.SubreportLinks;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * The dcp flag, set only through the package-level create, changes behaviour: every bridged
 * property becomes read-only, duplicate and delete commands are withheld, and a different image ID
 * is reported.
 */
public class StaticParameterElement extends ParameterElement implements IDuplicatableElement {
    /**
     * A null parameter is replaced by a new ParameterField typed as a string field, so the element
     * always wraps a field, as the constructor's assertion expects.
     */
    public static StaticParameterElement create(IParameterField parameter, IElement parent) {
        if (parameter == null) {
            parameter = new ParameterField();
            parameter.setType(FieldValueType.stringField);
        }
        return new StaticParameterElement(parent, parameter);
    }

    /**
     * Package-level factory for elements flagged dcp; the assertion shows that callers pass only
     * true. The flag is set after the ordinary create, so the element is built exactly as the
     * public factory builds it.
     */
    static StaticParameterElement create(IParameterField parameter, IElement parent, boolean dcp) {
        assert dcp;
        StaticParameterElement element = create(parameter, parent);
        element.setDCP(true);
        return element;
    }

    protected StaticParameterElement(IElement parent, IParameterField parameter) {
        super(parameter, parent);
        assert getField() != null;
    }

    /**
     * The argument must be a StaticParameterElement, since it is cast without a check. The prompt
     * fixup runs first, so the rewritten description on the modified field is part of what the
     * base class and the controller then apply. The controller gets this element's field as the
     * old value and the modified element's field as the new one.
     */
    protected void modify(IElement element) throws ReportSDKException {
        StaticParameterElement modifiedElement = (StaticParameterElement) element;
        fixupPromptText(modifiedElement);
        super.modify(element);
        ParameterFieldController controller = getDocument().getDataDefController().getParameterFieldController();
        controller.modify((IParameterField) getField(), (IParameterField) modifiedElement.getField());
    }

    /**
     * Builds the prompt from a resource pattern whose only argument is the parameter name, so
     * renaming the parameter changes the result.
     */
    private String getDefaultPromptText() {
        IParameterField parameter = getParameterField();
        Object args[] = {
            parameter.getName()
        };
        return MessageFormat.format(CoreResources.core_parameter_field_element_prompt, args);
    }

    // Keeps the prompt text in step with the name while it is still the generated default
    private void fixupPromptText(StaticParameterElement modifiedElement) {
        String oldPromptText = getParameterField().getDescription();
        String newPromptText = modifiedElement.getParameterField().getDescription();
        String defaultText = getDefaultPromptText();
        // All three must match: the edit left the prompt unchanged, and it still equals the
        // default built from the current name. Example: parameter P1 with the default prompt for
        // P1 is renamed to P2 with its prompt untouched, and it gets the default prompt for P2; a
        // prompt the user typed is kept. A null old prompt never matches.
        if (oldPromptText != null && oldPromptText.equals(newPromptText) && oldPromptText.equals(defaultText))
            setPromptText(modifiedElement.getParameterField(), modifiedElement.getDefaultPromptText());
    }

    /**
     * The base add runs first. The description is then overwritten with the default prompt built
     * from the name, and only after that is the field handed to the controller. A newly added
     * parameter therefore starts with the generated prompt, which fixupPromptText later
     * recognises.
     */
    public void add() throws ReportSDKException {
        super.add();
        IParameterField parameter = getParameterField();
        parameter.setDescription(getDefaultPromptText());
        ParameterFieldController controller = getDocument().getDataDefController().getParameterFieldController();
        controller.add(parameter);
    }

    /**
     * Boolean parameters keep the fixed true and false pick list that setFieldType installs.
     */
    public boolean canModifyValuesList() {
        return getType() != FieldType.booleanType;
    }

    public ReportCommand createAddCommand() {
        return new AddFieldCommand(this);
    }

    /**
     * Stored procedure and query parameters cannot be deleted; every other parameter type can.
     */
    public boolean isDeletable() {
        IParameterField parameter = (IParameterField) getField();
        ParameterFieldType parameterType = parameter.getParameterType();
        if (parameterType == ParameterFieldType.storedProcedureParameter || parameterType == ParameterFieldType.queryParameter)
            return false;
        return true;
    }

    /**
     * Returns null, meaning no command, for dcp elements and for stored procedure parameters.
     * Query parameters, unlike in isDeletable, can still be duplicated.
     */
    public ReportCommand createDuplicateCommand() {
        if (isDCP())
            return null;
        IParameterField parameter = (IParameterField) getField();
        ParameterFieldType parameterType = parameter.getParameterType();
        if (parameterType == ParameterFieldType.storedProcedureParameter)
            return null;
        return new DuplicateCommand(this);
    }

    /**
     * dcp elements get no delete command; all other elements use the base class command.
     */
    public ReportCommand createDeleteCommand() {
        if (isDCP())
            return null;
        else
            return super.createDeleteCommand();
    }

    /**
     * Removal goes only through the controller; the base class delete is not called here.
     */
    protected void delete() throws ReportSDKException {
        ParameterFieldController controller = getDocument().getDataDefController().getParameterFieldController();
        controller.remove(getParameterField());
    }

    /**
     * The copy comes from the base class getDuplicate, and its field is registered with the
     * controller; nothing here renames the copy or resets its prompt.
     */
    public void duplicate() throws ReportSDKException {
        ParameterFieldController controller = getDocument().getDataDefController().getParameterFieldController();
        FieldElement duplicate = getDuplicate();
        controller.add((IParameterField) duplicate.getField());
    }

    public String format(Object value) {
        return format(getParameterField(), value);
    }

    /**
     * Maps the SDK value type to a FieldType, so formatting follows the parameter's declared type
     * rather than the runtime class of the value.
     */
    private static String format(IParameterField parameter, Object value) {
        FieldType type = FieldType.getFieldType(parameter.getType());
        return ParameterFieldDiscreteValue.format(type, value);
    }

    public boolean getAllowCustomCurrentValues() {
        return getParameterField().getAllowCustomCurrentValues();
    }

    public List<ParameterFieldDiscreteValue> getDefaultValues() {
        return getDefaultValues(getParameterField());
    }

    /**
     * Converts the field's SDK default values into the designer's discrete value wrapper; the pick
     * list bridge and the minimum and maximum searches all read the pick list through here.
     */
    private static List<ParameterFieldDiscreteValue> getDefaultValues(IParameterField parameter) {
        return ParameterFieldDiscreteValue.convertToDiscreteValues(parameter.getDefaultValues());
    }

    public boolean isAutoGenerated() {
        return isAutoGenerated(getParameterField(), getDocument());
    }

    static boolean isAutoGenerated(IParameterField parameter, ReportDocument reportDocument) {
        List autoGeneratedParameters = getAutoGeneratedParameters(reportDocument);
        return autoGeneratedParameters.indexOf(parameter.getName()) >= 0;
    }

    // Names of the subreport parameters that are created by subreport links
    private static List<String> getAutoGeneratedParameters(ReportDocument reportDocument) {
        // Only subreports have links, so any other document yields an empty immutable list.
        if (!(reportDocument instanceof SubreportDocument))
            return Collections.emptyList();
        List<String> autoGeneratedParameters = new ArrayList<>();
        try {
            SubreportDocument subreport = (SubreportDocument) reportDocument;
            String name = subreport.getName();
            SubreportLinks links = subreport.getMainDocument().getSubreportController().getSubreportLinks(name);
            // Links are read from the main document's subreport controller, looked up by this
            // subreport's name.
            for (Iterator iterator = links.iterator(); iterator.hasNext();) {
                ISubreportLink link = (ISubreportLink) iterator.next();
                // A link contributes its linked parameter name only when it has a non-empty
                // subreport field name.
                if (link.getSubreportFieldName() != null && link.getSubreportFieldName().length() != 0)
                    autoGeneratedParameters.add(link.getLinkedParameterName());
            }
        } catch (ReportSDKException e) {
            // With assertions enabled, an SDK failure stops here; otherwise the names collected
            // before the failure are returned.
            assert false;
        }
        return autoGeneratedParameters;
    }

    /**
     * Only string parameters expose a mask; every other type yields null, even if a mask is
     * stored.
     */
    public String getEditMask() {
        IParameterField parameter = (IParameterField) getField();
        if (!parameter.getType().equals(FieldValueType.stringField))
            return null;
        else
            return parameter.getEditMask();
    }

    /**
     * Unwraps the stored maximum discrete value; null means there is no upper limit. When set
     * through the bridges, a string parameter's stored value is a length.
     */
    private static Object internalGetMaximumValue(IParameterField parameter) {
        assert parameter != null;
        if (parameter.getMaximumValue() == null)
            return null;
        else
            return parameter.getMaximumValue().getValue();
    }

    public Object getMaximumValue() {
        IParameterField parameter = (IParameterField) getField();
        return internalGetMaximumValue(parameter);
    }

    private static Object internalGetMinimumValue(IParameterField parameter) {
        assert parameter != null;
        if (parameter.getMinimumValue() == null)
            return null;
        else
            return parameter.getMinimumValue().getValue();
    }

    /**
     * Only the first initial value is used. The cast assumes it is the SDK's discrete value class,
     * not a range value.
     */
    private static Object internalGetInitialValue(IParameterField parameter) {
        assert parameter != null;
        if (parameter.getInitialValues().size() == 0)
            return null;
        else
            return ((com.dranetor.sdk.occa.report.data.ParameterFieldDiscreteValue) parameter.getInitialValues().get(0)).getValue();
    }

    public Object getMinimumValue() {
        IParameterField parameter = (IParameterField) getField();
        return internalGetMinimumValue(parameter);
    }

    /**
     * Returns the index of the field's parameter type in ParameterType.values, for example 2 for
     * reportParameter. An unlisted type trips the assertion and falls back to 0.
     */
    private static int getParameterType(IParameterField parameter) {
        ParameterFieldType parameterType = parameter.getParameterType();
        for (int i = 0; i < ParameterType.values.length; i++)
            if (parameterType == ParameterType.values[i])
                return i;

        assert false;
        return 0;
    }

    /**
     * Multi-value parameters may use all three kinds, while single-value ones use only discrete
     * and range, so index 2 exists only while multi-value is on.
     */
    private static ParameterValueRangeKind[] getValueRangeKindValues(IParameterField parameter) {
        if (parameter.getAllowMultiValue())
            return ValueRangeKind.defaultValues;
        else
            return ValueRangeKind.singleValueValues;
    }

    /**
     * Maps the stored range kind to its index in the array chosen by getValueRangeKindValues. A
     * kind missing from that array, such as discreteAndRange on a single-value parameter, falls
     * back to 0 after the assertion.
     */
    private static int getValueRangeKind(IParameterField parameter) {
        ParameterValueRangeKind rangeKind = parameter.getValueRangeKind();
        ParameterValueRangeKind rangeKinds[] = getValueRangeKindValues(parameter);
        for (int i = 0; i < rangeKinds.length; i++)
            if (rangeKinds[i] == rangeKind)
                return i;

        assert false;
        return 0;
    }

    // For string parameters the limits are lengths
    private static boolean isMinMaxTypeValid(IParameterField parameter, Object value) {
        if (value == null)
            return true;
        if (parameter.getType() == FieldValueType.booleanField)
            return value instanceof Boolean;
        // Number and currency limits must be Doubles, so an Integer 5 is rejected.
        if (parameter.getType() == FieldValueType.currencyField || parameter.getType() == FieldValueType.numberField)
            return value instanceof Double;
        if (parameter.getType() == FieldValueType.dateField || parameter.getType() == FieldValueType.dateTimeField || parameter.getType() == FieldValueType.timeField)
            return value instanceof Date;
        // String limits are character counts, so only a non-negative Integer fits: 5 passes, while
        // -1 or the text 5 does not.
        if (parameter.getType() == FieldValueType.stringField)
            return (value instanceof Integer) && ((Integer) value).intValue() >= 0;
        else
            return false;
    }

    /**
     * Checks the type of both limits, then checks that min is not above max by testing min against
     * the range from min to max. Example: min 10.0 with max 5.0 fails because 10.0 compares above
     * 5.0. If either limit is null, the check passes.
     */
    private static boolean isMinMaxValueValid(IParameterField parameter, Object min, Object max) {
        if (!isMinMaxTypeValid(parameter, min) || !isMinMaxTypeValid(parameter, max))
            return false;
        if (max == null || min == null)
            return true;
        else
            return isWithinRange(parameter, min, min, max);
    }

    /**
     * A new minimum must not exceed the smallest pick list value, so no default falls below it.
     * For strings the comparison uses lengths: defaults "ab" and "abcd" allow a minimum length of
     * at most 2.
     */
    private static boolean isMinValueValidForDefaultValues(IParameterField parameter, Object min) {
        Object defaultValuesMinimum = findMinimumOfDefaultValues(parameter);
        if (defaultValuesMinimum == null || min == null)
            return true;
        else
            return compareValues(parameter.getType(), min, defaultValuesMinimum) <= 0;
    }

    /**
     * Mirror of the minimum check: the maximum must be at least the largest pick list value, so
     * defaults of lengths 2 and 4 need a maximum length of 4 or more.
     */
    private static boolean isMaxValueValidForDefaultValues(IParameterField parameter, Object max) {
        Object defaultValuesMaximum = findMaximumOfDefaultValues(parameter);
        if (defaultValuesMaximum == null || max == null)
            return true;
        else
            return compareValues(parameter.getType(), max, defaultValuesMaximum) >= 0;
    }

    /**
     * Scans the pick list for its largest value, replacing each string by its length so the result
     * is comparable with string limits. An empty pick list gives null, which the callers treat as
     * no constraint. Values of mixed classes make compareValues throw IllegalArgumentException.
     */
    private static Object findMaximumOfDefaultValues(IParameterField parameter) {
        Object maximumValue = null;
        for (Iterator iterator = getDefaultValues(parameter).iterator(); iterator.hasNext();) {
            ParameterFieldDiscreteValue defaultValue = (ParameterFieldDiscreteValue) iterator.next();
            Object value = defaultValue.getValue();
            if (parameter.getType() == FieldValueType.stringField && (value instanceof String))
                value = ((String) value).length();
            if (maximumValue == null)
                maximumValue = value;
            else
            if (compareValues(parameter.getType(), value, maximumValue) > 0)
                maximumValue = value;
        }

        return maximumValue;
    }

    /**
     * Same scan as findMaximumOfDefaultValues, keeping the smallest value or length instead.
     */
    private static Object findMinimumOfDefaultValues(IParameterField parameter) {
        Object minimumValue = null;
        for (Iterator iterator = getDefaultValues(parameter).iterator(); iterator.hasNext();) {
            ParameterFieldDiscreteValue defaultValue = (ParameterFieldDiscreteValue) iterator.next();
            Object value = defaultValue.getValue();
            if (parameter.getType() == FieldValueType.stringField && (value instanceof String))
                value = ((String) value).length();
            if (minimumValue == null)
                minimumValue = value;
            else
            if (compareValues(parameter.getType(), value, minimumValue) < 0)
                minimumValue = value;
        }

        return minimumValue;
    }

    /**
     * Central value check, used for pick lists, current values, initial values and isValidValue. A
     * null value passes for every type. Booleans need only the right class, while numbers, dates
     * and strings must also fall inside the stored limits.
     */
    private static boolean internalIsValidValue(IParameterField parameter, Object value) {
        assert parameter != null;
        if (value == null)
            return true;
        if (parameter.getType() == FieldValueType.booleanField)
            return value instanceof Boolean;
        if (parameter.getType() == FieldValueType.currencyField || parameter.getType() == FieldValueType.numberField)
            return (value instanceof Double) && isWithinRange(parameter, value, internalGetMinimumValue(parameter), internalGetMaximumValue(parameter));
        if (parameter.getType() == FieldValueType.dateField || parameter.getType() == FieldValueType.dateTimeField || parameter.getType() == FieldValueType.timeField)
            return (value instanceof Date) && isWithinRange(parameter, value, internalGetMinimumValue(parameter), internalGetMaximumValue(parameter));
        // For strings, the length is checked against the limits and, when a mask is set, the text
        // must satisfy MaskBase. Setting a mask clears the limits and setting a limit clears the
        // mask, so through those setters only one of the two applies.
        if (parameter.getType() == FieldValueType.stringField)
            if (!(value instanceof String))
                return false;
            else
                return isWithinRange(parameter, value, internalGetMinimumValue(parameter), internalGetMaximumValue(parameter)) && (parameter.getEditMask() == null || MaskBase.isValidString(parameter.getEditMask(), (String) value));
        else
            return false;
    }

    /**
     * Each entry must already be the designer's ParameterFieldDiscreteValue wrapper, not an SDK
     * value, and each wrapped value must pass internalIsValidValue; one failure rejects the whole
     * list.
     */
    private static boolean isValidDefaultValues(IParameterField parameter, Collection values) {
        assert parameter != null && values != null;
        for (Iterator iterator = values.iterator(); iterator.hasNext();) {
            Object value = iterator.next();
            if (!(value instanceof ParameterFieldDiscreteValue))
                return false;
            if (!internalIsValidValue(parameter, ((ParameterFieldDiscreteValue) value).getValue()))
                return false;
        }

        return true;
    }

    /**
     * Decides whether the stored current values still fit the parameter's settings; the setters
     * clear them whenever this returns false. An empty collection is valid.
     */
    private static boolean isValidCurrentValues(IParameterField parameter) {
        assert parameter != null;
        Values values = parameter.getCurrentValues();
        // More than one value is allowed only for multi-value parameters.
        if (values.size() > 1 && !parameter.getAllowMultiValue())
            return false;
        for (Iterator iterator = values.iterator(); iterator.hasNext();) {
            Object value = iterator.next();
            if (value instanceof IParameterFieldDiscreteValue) {
                // A discrete value conflicts with a range-only parameter, and a range value
                // conflicts with a discrete-only one; discreteAndRange accepts both.
                if (parameter.getValueRangeKind() == ParameterValueRangeKind.range)
                    return false;
                if (!internalIsValidValue(parameter, ((IParameterFieldDiscreteValue) value).getValue()))
                    return false;
                continue;
            }
            if (value instanceof IParameterFieldRangeValue) {
                if (parameter.getValueRangeKind() == ParameterValueRangeKind.discrete)
                    return false;
                IParameterFieldRangeValue rangeValue = (IParameterFieldRangeValue) value;
                // An end marked noBound is not validated, so a range with no lower bound passes
                // whatever begin value it carries.
                if (rangeValue.getLowerBoundType() != RangeValueBoundType.noBound && !internalIsValidValue(parameter, rangeValue.getBeginValue()))
                    return false;
                if (rangeValue.getUpperBoundType() != RangeValueBoundType.noBound && !internalIsValidValue(parameter, rangeValue.getEndValue()))
                    return false;
                continue;
            }
            // Any other value class trips the assertion and is treated as invalid.
            assert false;
            return false;
        }

        return true;
    }

    /**
     * Both values must be of the same class, otherwise IllegalArgumentException is thrown, which
     * the isValid bridges turn into the generic invalid value message. Example: a Double value
     * against an Integer limit throws instead of comparing.
     */
    private static int compareValues(FieldValueType valueType, Object value1, Object value2) {
        assert value1 != null;
        assert value2 != null;
        if (!value1.getClass().equals(value2.getClass()))
            throw new IllegalArgumentException();
        // Time fields compare only the time of day through compareTimes; all other Comparable
        // values use their natural order.
        if (valueType == FieldValueType.timeField && (value1 instanceof Date))
            return compareTimes((Date) value1, (Date) value2);
        if (value1 instanceof Comparable)
            return ((Comparable) value1).compareTo(value2);
        else
            throw new UnsupportedOperationException();
    }

    /**
     * Inclusive range test: value must be at least min and at most max, and a null bound is open.
     * Example: string "hello" with limits 2 and 4 becomes length 5 and fails the maximum.
     */
    private static boolean isWithinRange(IParameterField parameter, Object value, Object min, Object max) {
        assert parameter != null;
        if (value == null)
            return true;
        // Strings are checked by their length
        if (parameter.getType() == FieldValueType.stringField && (value instanceof String))
            value = ((String) value).length();
        // Only an Integer, Double or Date gets past this point; booleans and any other class count
        // as out of range.
        if (!(value instanceof Integer) && !(value instanceof Double) && !(value instanceof Date))
            return false;
        if (min != null && compareValues(parameter.getType(), value, min) < 0)
            return false;
        return max == null || compareValues(parameter.getType(), value, max) <= 0;
    }

    // Compares the time of day only, by moving the first date onto the day of the second
    private static int compareTimes(Date date1, Date date2) {
        // Both calendars come from Calendar.getInstance, so the copied fields and the comparison
        // use the default time zone and locale.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);
        calendar1.set(1, calendar2.get(1));
        calendar1.set(2, calendar2.get(2));
        calendar1.set(6, calendar2.get(6));
        return calendar1.getTime().compareTo(calendar2.getTime());
    }

    /**
     * Turns editor text into the value class the parameter expects; null or empty text means no
     * value and yields null. With convertStringToInt, a string parameter's text is read as an
     * integer length, which the minimum and maximum bridges need; elsewhere string text is kept as
     * it is.
     */
    private static Object internalParse(IParameterField parameter, String value, boolean convertStringToInt) {
        if (value != null && value.length() > 0) {
            if (parameter.getType() == FieldValueType.stringField) {
                if (convertStringToInt)
                    return StringConverter.parseInteger(value, ParameterValidator.getStringLengthValidator());
                else
                    return value;
            }
            if (parameter.getType() == FieldValueType.booleanField)
                return Boolean.valueOf(value);
            if (parameter.getType() == FieldValueType.numberField || parameter.getType() == FieldValueType.currencyField)
                return StringConverter.parseDouble(value, ParameterValidator.getDoubleValidator());
            if (parameter.getType() == FieldValueType.dateField)
                return StringConverter.parseDate(value, ParameterValidator.getDateValidator());
            if (parameter.getType() == FieldValueType.dateTimeField)
                return StringConverter.parseDateTime(value, ParameterValidator.getDateValidator());
            // A type not handled above raises IllegalArgumentException, which isValidValue reports
            // as invalid.
            if (parameter.getType() == FieldValueType.timeField)
                return StringConverter.parseTime(value, ParameterValidator.getDateValidator());
            else
                throw new IllegalArgumentException();
        } else {
            return null;
        }
    }

    private static void setAllowCustomCurrentValues(IParameterField parameter, boolean value) {
        assert parameter != null;
        parameter.setAllowCustomCurrentValues(value);
    }

    /**
     * Validation happens before any change, so a rejected list leaves the field untouched, and the
     * PropertyBridge setter swallows the exception. An empty pick list forces custom values on, so
     * a parameter without a pick list always accepts custom values.
     */
    private static void setDefaultValues(IParameterField parameter, List values) {
        if (!isValidDefaultValues(parameter, values))
            throw new IllegalArgumentException();
        parameter.setDefaultValues(ParameterFieldDiscreteValue.convertToEROMValues(values));
        // Any previous sort order is discarded with each new list.
        parameter.setDefaultValueSortOrder(ParameterSortOrder.noSort);
        if (values.size() == 0)
            parameter.setAllowCustomCurrentValues(true);
    }

    /**
     * A null value clears the initial values; otherwise a single SDK discrete value with an empty
     * description replaces them.
     */
    private static void setInitialValue(IParameterField parameter, Object value) {
        if (value == null) {
            parameter.setInitialValues(null);
            return;
        }
        IParameterFieldDiscreteValue eromValue = null;
        eromValue = new com.dranetor.sdk.occa.report.data.ParameterFieldDiscreteValue();
        eromValue.setValue(value);
        eromValue.setDescription(StringUtil.EMPTY_STRING);
        Values values = new Values();
        values.add(eromValue);
        parameter.setInitialValues(values);
    }

    /**
     * A non-empty mask replaces the minimum and maximum limits, while an empty or null mask just
     * clears the mask. In both cases the pick list is filtered, and the initial and current values
     * are rechecked against the new rules.
     */
    private static void setEditMask(IParameterField parameter, String value) {
        if (value != null && value.length() > 0) {
            parameter.setEditMask(value);
            parameter.setMinimumValue(null);
            parameter.setMaximumValue(null);
        } else {
            parameter.setEditMask(null);
        }
        filterPicklistValues(parameter);
        if (!isValidCurrentValues(parameter))
            parameter.setCurrentValues(null);
    }

    /**
     * Wraps the new maximum, with null meaning no limit, and clears any edit mask, keeping limits
     * and mask exclusive. Current values that no longer fit are dropped; the bridge then filters
     * the pick list.
     */
    private static void setMaximumValue(IParameterField parameter, Object value) {
        IParameterFieldDiscreteValue eromValue = null;
        if (value != null) {
            eromValue = new com.dranetor.sdk.occa.report.data.ParameterFieldDiscreteValue();
            eromValue.setValue(value);
            eromValue.setDescription(StringUtil.EMPTY_STRING);
        }
        parameter.setMaximumValue(eromValue);
        parameter.setEditMask(null);
        if (!isValidCurrentValues(parameter))
            parameter.setCurrentValues(null);
    }

    /**
     * Same steps as setMaximumValue, applied to the lower limit.
     */
    private static void setMinimumValue(IParameterField parameter, Object value) {
        IParameterFieldDiscreteValue eromValue = null;
        if (value != null) {
            eromValue = new com.dranetor.sdk.occa.report.data.ParameterFieldDiscreteValue();
            eromValue.setValue(value);
            eromValue.setDescription(StringUtil.EMPTY_STRING);
        }
        parameter.setMinimumValue(eromValue);
        parameter.setEditMask(null);
        if (!isValidCurrentValues(parameter))
            parameter.setCurrentValues(null);
    }

    /**
     * The index selects from ParameterType.values; an out-of-range index raises
     * IllegalArgumentException before anything changes.
     */
    private static void setParameterType(IParameterField parameter, int value) {
        if (value < 0 || value >= ParameterType.values.length) {
            throw new IllegalArgumentException();
        } else {
            parameter.setParameterType(ParameterType.values[value]);
            return;
        }
    }

    /**
     * Null becomes an empty description, so the stored prompt is never null after this call.
     */
    private static void setPromptText(IParameterField parameter, String value) {
        parameter.setDescription(value != null ? value : StringUtil.EMPTY_STRING);
    }

    // Changing the type resets everything that depends on it
    private static void setFieldType(IParameterField parameter, FieldType type) {
        // Setting the current type again changes nothing. Otherwise the pick list, browse field,
        // flags, range kind, limits and mask are all reset to their defaults.
        if (parameter.getType() == type.toFieldValueType())
            return;
        parameter.setDefaultValues(new Values());
        parameter.setType(type.toFieldValueType());
        parameter.setBrowseField(null);
        // Custom values are allowed for every type except boolean, whose only choices are the pick
        // list built below.
        parameter.setAllowCustomCurrentValues(type != FieldType.booleanType);
        parameter.setAllowMultiValue(false);
        parameter.setAllowNullValue(false);
        parameter.setDefaultValueSortOrder(ParameterSortOrder.noSort);
        parameter.setValueRangeKind(ParameterValueRangeKind.discrete);
        parameter.setMinimumValue(null);
        parameter.setMaximumValue(null);
        parameter.setEditMask(null);
        if (type == FieldType.booleanType) {
            Values values = new Values();
            // The true and false entries are stored in SDK form through the wrapper's internal
            // value.
            values.add((new ParameterFieldDiscreteValue(Boolean.TRUE)).getInternalValue());
            values.add((new ParameterFieldDiscreteValue(Boolean.FALSE)).getInternalValue());
            parameter.setDefaultValues(values);
        }
        // If checking the old current values against the new type raises any exception, the
        // current values are cleared as well.
        try {
            if (!isValidCurrentValues(parameter))
                parameter.setCurrentValues(null);
        } catch (Exception e) {
            parameter.setCurrentValues(null);
        }
        // An initial value that no longer fits the new type is cleared; because limits and mask
        // were just cleared, this is in effect a class check.
        if (parameter.getInitialValues().size() != 0 && !internalIsValidValue(parameter, internalGetInitialValue(parameter)))
            parameter.setInitialValues(null);
    }

    /**
     * Switching multi-value off invalidates the current values when more than one is stored, which
     * clears all of them.
     */
    private static void setAllowMultiValue(IParameterField parameter, boolean value) {
        parameter.setAllowMultiValue(value);
        if (!isValidCurrentValues(parameter))
            parameter.setCurrentValues(null);
    }

    /**
     * The index is read against the array for the current multi-value setting. For a multi-value
     * parameter, 2 selects discreteAndRange, while a single-value parameter accepts only 0 or 1.
     */
    private static void setValueRangeKind(IParameterField parameter, int value) {
        ParameterValueRangeKind rangeKinds[] = getValueRangeKindValues(parameter);
        if (value < 0 || value >= rangeKinds.length) {
            throw new IllegalArgumentException();
        } else {
            parameter.setValueRangeKind(rangeKinds[value]);
            if (!isValidCurrentValues(parameter))
                parameter.setCurrentValues(null);
            return;
        }
    }

    /**
     * Starts from the base class properties and adds ones chosen by type. Number and currency get
     * value limits, date and time types get start and end values, and strings get length limits
     * and a mask. Booleans get none of these, and also no custom-value or range properties.
     */
    protected CorePropertyBag createProperties() {
        CorePropertyBag bag = super.createProperties();
        FieldType type = getType();
        if (type == FieldType.dateType || type == FieldType.dateTimeType || type == FieldType.timeType) {
            addDateTimeProperties(bag);
        } else
        if (type == FieldType.currencyType || type == FieldType.numberType) {
            addNumberProperties(bag);
        } else
        if (type == FieldType.stringType)
            addStringProperties(bag);
        if (type != FieldType.booleanType) {
            IParameterField parameter = (IParameterField) getField();
            Values values = parameter.getDefaultValues();
            // The trailing flag is true when the pick list is empty, the same case in which
            // setDefaultValues forces custom values on. It sits in the position that
            // putValueRangeKindProperty fills with its readOnly value.
            bag.put(new BridgedPropertyValue(PropertyIdentifier.parameterAllowCustomCurrentValues, PropertyBridge.allowCustomCurrentValuesBridge, this, values == null || values.size() == 0));
            putValueRangeKindProperty(bag);
        }
        // The field type gets the same trailing flag when the parameter is a stored procedure
        // parameter.
        boolean isStoredProc = getParameterField().getParameterType() == ParameterFieldType.storedProcedureParameter;
        bag.put(new BridgedPropertyValue(PropertyIdentifier.fieldType, PropertyBridge.fieldTypeBridge, this, isStoredProc));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.parameterPickList, PropertyBridge.defaultValuesBridge, this));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.parameterPromptText, PropertyBridge.promptTextBridge, this));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.parameterPromptWithDescriptionOnly, PropertyBridge.promptWithDescriptionOnlyBridge, this));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.parameterInitialValue, PropertyBridge.initialValueBridge, this));
        // For dcp elements, every bridged property in the bag, whichever method added it, is made
        // read-only after the bag is built.
        if (isDCP()) {
            for (IPropertyValue value : bag.getMap().values()) {
                if (value instanceof BridgedPropertyValue)
                    ((BridgedPropertyValue) value).setReadOnly(true);
            }
        }
        return bag;
    }

    public PropertyIdentifier getNameIdentifier() {
        return PropertyIdentifier.parameterName;
    }

    /**
     * String limits are lengths, read and written through the same minimum and maximum bridges
     * that numbers and dates use, with internalParse reading the text as an integer.
     */
    private void addStringProperties(CorePropertyBag bag) {
        bag.put(new BridgedPropertyValue(PropertyIdentifier.parameterMaximumLength, PropertyBridge.maximumValueBridge, this));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.parameterMinimumLength, PropertyBridge.minimumValueBridge, this));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.parameterEditMask, PropertyBridge.editMaskBridge, this));
    }

    /**
     * Date and time types label their limits as start and end values, but use the same minimum and
     * maximum bridges.
     */
    private void addDateTimeProperties(CorePropertyBag bag) {
        bag.put(new BridgedPropertyValue(PropertyIdentifier.parameterStartValue, PropertyBridge.minimumValueBridge, this));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.parameterEndValue, PropertyBridge.maximumValueBridge, this));
    }

    private void addNumberProperties(CorePropertyBag bag) {
        bag.put(new BridgedPropertyValue(PropertyIdentifier.parameterMaximumValue, PropertyBridge.maximumValueBridge, this));
        bag.put(new BridgedPropertyValue(PropertyIdentifier.parameterMinimumValue, PropertyBridge.minimumValueBridge, this));
    }

    /**
     * The multi-value property gets the trailing flag set while the kind is discreteAndRange,
     * since that kind exists only in the multi-value array; otherwise it follows the stored
     * procedure flag. The range kind property uses a different identifier for multi-value and
     * single-value parameters, matching the two index arrays.
     */
    private void putValueRangeKindProperty(CorePropertyBag bag) {
        IParameterField parameter = getParameterField();
        boolean readOnly = parameter.getParameterType() == ParameterFieldType.storedProcedureParameter;
        if (parameter.getValueRangeKind() == ParameterValueRangeKind.discreteAndRange)
            bag.put(new BridgedPropertyValue(PropertyIdentifier.parameterAllowMultiValue, PropertyBridge.allowMultiValueBridge, this, true));
        else
            bag.put(new BridgedPropertyValue(PropertyIdentifier.parameterAllowMultiValue, PropertyBridge.allowMultiValueBridge, this, readOnly));
        if (parameter.getAllowMultiValue())
            bag.put(new BridgedPropertyValue(PropertyIdentifier.parameterDefaultValueRangeKind, PropertyBridge.valueRangeKindBridge, this, readOnly));
        else
            bag.put(new BridgedPropertyValue(PropertyIdentifier.parameterSingleValueRangeKind, PropertyBridge.valueRangeKindBridge, this, readOnly));
    }

    /**
     * Strings are parsed first, so "12.5" for a number parameter is checked as a Double. Any
     * IllegalArgumentException from parsing or checking means invalid. Values that are not strings
     * are checked as given.
     */
    public boolean isValidValue(Object value) {
        try {
            if (value instanceof String)
                value = parse((String) value);
            return internalIsValidValue(getParameterField(), value);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * String parameters keep their text. Empty text parses to null, which every validity check
     * accepts.
     */
    public Object parse(String value) {
        return internalParse(getParameterField(), value, false);
    }

    // Drops pick list values that no longer satisfy the parameter's limits or edit mask
    private static void filterPicklistValues(IParameterField parameter) {
        Values values = parameter.getDefaultValues();
        // A field without a pick list is left alone.
        if (values == null)
            return;
        Values newValues = new Values();
        for (Iterator iterator = values.iterator(); iterator.hasNext();) {
            IParameterFieldDiscreteValue value = (IParameterFieldDiscreteValue) iterator.next();
            // Valid entries are cloned into a fresh collection, which then replaces the old list.
            if (internalIsValidValue(parameter, value.getValue()))
                newValues.add((IParameterFieldDiscreteValue) value.clone(true));
        }

        parameter.setDefaultValues(newValues);
        // The initial value is held separately from the pick list and is rechecked against the
        // same rules.
        if (parameter.getInitialValues().size() != 0 && !internalIsValidValue(parameter, internalGetInitialValue(parameter)))
            parameter.setInitialValues(null);
    }

    public ElementImageID getImageID() {
        if (isDCP())
            return ElementImageID.dynamicParameter;
        else
            return ElementImageID.staticParameter;
    }

    private void setDCP(boolean dcp) {
        this.dcp = dcp;
    }

    public boolean isDCP() {
        return dcp;
    }

    /**
     * Set only through the package-level create and never cleared.
     */
    private boolean dcp;
    /**
     * The types offered by fieldTypeBridge, in this order.
     */
    public static final FieldType parameterFieldTypes[] = {
        FieldType.booleanType, FieldType.currencyType, FieldType.dateTimeType, FieldType.dateType, FieldType.numberType, FieldType.stringType, FieldType.timeType
    };

    /**
     * Parallel arrays: an index into defaultValues or singleValueValues is the value the range
     * kind property stores, and the string at the same index is its label. The single-value arrays
     * omit discreteAndRange.
     */
    public static class ValueRangeKind {

        public static final String defaultStrings[] = {
            CoreResources.core_property_parameter_value_range_kind_discrete, CoreResources.core_property_parameter_value_range_kind_range, CoreResources.core_property_parameter_value_range_kind_discrete_and_range
        };
        public static final ParameterValueRangeKind defaultValues[] = {
            ParameterValueRangeKind.discrete, ParameterValueRangeKind.range, ParameterValueRangeKind.discreteAndRange
        };
        public static final String singleValueStrings[] = {
            CoreResources.core_property_parameter_value_range_kind_discrete, CoreResources.core_property_parameter_value_range_kind_range
        };
        public static final ParameterValueRangeKind singleValueValues[] = {
            ParameterValueRangeKind.discrete, ParameterValueRangeKind.range
        };

    }

    /**
     * Parallel arrays that map the integer used by parameterTypeBridge to an SDK parameter type
     * and its label; indexes run from 0 to 3.
     */
    public static class ParameterType {

        public static final String strings[] = {
            CoreResources.core_property_parameter_type_connection_parameter, CoreResources.core_property_parameter_type_query_parameter, CoreResources.core_property_parameter_type_report_parameter, CoreResources.core_property_parameter_type_stored_procedure_parameter
        };
        public static final ParameterFieldType values[] = {
            ParameterFieldType.connectionParameter, ParameterFieldType.queryParameter, ParameterFieldType.reportParameter, ParameterFieldType.storedProcedureParameter
        };

    }

    /**
     * Connects a property to the element's field: get reads through getPropHelper and set writes
     * through setPropHelper. Most writes go through the static setters of the element, so the
     * cross-field cleanup runs on those property changes.
     */
    private abstract static class PropertyBridge extends TransactionalPropertyBridge {

        protected Object get() {
            assert getElement() instanceof ParameterElement;
            // The field is cast to the concrete ParameterField class, not just the interface.
            return getPropHelper((ParameterField) ((ParameterElement) getElement()).getField());
        }

        abstract Object getPropHelper(IParameterField parameter);

        protected void set(Object value) {
            IParameterField parameter = (IParameterField) ((ParameterElement) getElement()).getField();
            try {
                // An IllegalArgumentException from a setter is dropped. setDefaultValues,
                // setParameterType and setValueRangeKind throw before changing the field, so a
                // rejected list or index leaves it as it was.
                setPropHelper(parameter, value);
            } catch (IllegalArgumentException e) { }
        }

        abstract void setPropHelper(IParameterField parameter, Object value);

        /**
         * Maps a null report name to an empty string in both directions.
         */
        static final PropertyBridge reportNameBridge = new PropertyBridge() {

            Object getPropHelper(IParameterField parameter) {
                return parameter.getReportName() != null ? parameter.getReportName() : StringUtil.EMPTY_STRING;
            }

            void setPropHelper(IParameterField parameter, Object value) {
                assert value instanceof String;
                parameter.setReportName(value != null ? (String) value : StringUtil.EMPTY_STRING);
            }

        };
        static final PropertyBridge allowCustomCurrentValuesBridge = new PropertyBridge() {

            Object getPropHelper(IParameterField parameter) {
                return parameter.getAllowCustomCurrentValues() ? Boolean.TRUE : Boolean.FALSE;
            }

            void setPropHelper(IParameterField parameter, Object value) {
                assert value instanceof Boolean;
                StaticParameterElement.setAllowCustomCurrentValues(parameter, ((Boolean) value).booleanValue());
            }

        };
        static final PropertyBridge allowMultiValueBridge = new PropertyBridge() {

            Object getPropHelper(IParameterField parameter) {
                return parameter.getAllowMultiValue() ? Boolean.TRUE : Boolean.FALSE;
            }

            void setPropHelper(IParameterField parameter, Object value) {
                assert value instanceof Boolean;
                StaticParameterElement.setAllowMultiValue(parameter, ((Boolean) value).booleanValue());
            }

        };
        /**
         * Writes the flag directly, with no recheck of current values.
         */
        static final PropertyBridge allowNullValueBridge = new PropertyBridge() {

            Object getPropHelper(IParameterField parameter) {
                return parameter.getAllowNullValue() ? Boolean.TRUE : Boolean.FALSE;
            }

            void setPropHelper(IParameterField parameter, Object value) {
                assert value instanceof Boolean;
                parameter.setAllowNullValue(((Boolean) value).booleanValue());
            }

        };
        /**
         * Reads true only for displayDescriptionOnly; writing false stores
         * displayDescriptionAndValue, so any other display type is replaced on any write.
         */
        static final PropertyBridge promptWithDescriptionOnlyBridge = new PropertyBridge() {

            Object getPropHelper(IParameterField parameter) {
                boolean descriptionOnly = parameter.getDefaultValueDisplayType() == ParameterDefaultValueDisplayType.displayDescriptionOnly;
                return Boolean.valueOf(descriptionOnly);
            }

            void setPropHelper(IParameterField parameter, Object value) {
                assert value instanceof Boolean;
                if (((Boolean) value).booleanValue())
                    parameter.setDefaultValueDisplayType(ParameterDefaultValueDisplayType.displayDescriptionOnly);
                else
                    parameter.setDefaultValueDisplayType(ParameterDefaultValueDisplayType.displayDescriptionAndValue);
            }

        };
        /**
         * Reads return designer wrappers; writes must pass the same wrappers, and setDefaultValues
         * validates the list as a whole.
         */
        static final PropertyBridge defaultValuesBridge = new PropertyBridge() {

            Object getPropHelper(IParameterField parameter) {
                return StaticParameterElement.getDefaultValues(parameter);
            }

            void setPropHelper(IParameterField parameter, Object value) {
                assert value instanceof List;
                StaticParameterElement.setDefaultValues(parameter, (List) value);
            }

        };
        static final PropertyBridge editMaskBridge = new PropertyBridge() {

            Object getPropHelper(IParameterField parameter) {
                if (parameter.getEditMask() == null)
                    return StringUtil.EMPTY_STRING;
                else
                    return parameter.getEditMask();
            }

            void setPropHelper(IParameterField parameter, Object value) {
                assert value instanceof String;
                StaticParameterElement.setEditMask(parameter, (String) value);
            }

        };
        static final PropertyBridge fieldTypeBridge = new PropertyBridge() {

            // The choice list is the fixed parameterFieldTypes array, whatever the element.
            public List getValidValues(IElement element) {
                assert element instanceof ParameterElement;
                return Arrays.asList(StaticParameterElement.parameterFieldTypes);
            }

            Object getPropHelper(IParameterField parameter) {
                return FieldType.getFieldType(parameter.getType());
            }

            void setPropHelper(IParameterField parameter, Object value) {
                assert value instanceof FieldType;
                StaticParameterElement.setFieldType(parameter, (FieldType) value);
            }

        };
        /**
         * Exposes the parameter type as an index into ParameterType.values.
         */
        static final PropertyBridge parameterTypeBridge = new PropertyBridge() {

            Object getPropHelper(IParameterField parameter) {
                return Integer.valueOf(StaticParameterElement.getParameterType(parameter));
            }

            void setPropHelper(IParameterField parameter, Object value) {
                assert value instanceof Integer;
                StaticParameterElement.setParameterType(parameter, ((Integer) value).intValue());
            }

        };
        static final PropertyBridge promptTextBridge = new PropertyBridge() {

            Object getPropHelper(IParameterField parameter) {
                if (parameter.getDescription() == null)
                    return StringUtil.EMPTY_STRING;
                else
                    return parameter.getDescription();
            }

            void setPropHelper(IParameterField parameter, Object value) {
                assert value instanceof String;
                StaticParameterElement.setPromptText(parameter, (String) value);
            }

        };
        static final PropertyBridge valueRangeKindBridge = new PropertyBridge() {

            Object getPropHelper(IParameterField parameter) {
                return Integer.valueOf(StaticParameterElement.getValueRangeKind(parameter));
            }

            void setPropHelper(IParameterField parameter, Object value) {
                assert value instanceof Integer;
                // The index is resolved against the old multi-value setting before the flag
                // changes; afterwards discrete turns multi-value off and any other kind turns it
                // on. The flag is written directly, without the recheck that setAllowMultiValue
                // performs. Example: a single-value parameter set to 1 becomes range and
                // multi-value, and reads back as 1 from the multi-value array.
                StaticParameterElement.setValueRangeKind(parameter, ((Integer) value).intValue());
                if (parameter.getValueRangeKind() == ParameterValueRangeKind.discrete)
                    parameter.setAllowMultiValue(false);
                else
                    parameter.setAllowMultiValue(true);
            }

        };
        /**
         * Shows the first initial value formatted for the parameter type; writes parse the text,
         * and empty text clears the initial value.
         */
        static final PropertyBridge initialValueBridge = new PropertyBridge() {

            Object getPropHelper(IParameterField parameter) {
                return StaticParameterElement.format(parameter, StaticParameterElement.internalGetInitialValue(parameter));
            }

            void setPropHelper(IParameterField parameter, Object value) {
                assert value instanceof String;
                StaticParameterElement.setInitialValue(parameter, StaticParameterElement.internalParse(parameter, (String) value, false));
            }

            // A null value counts as valid. Otherwise the text is parsed and checked against type,
            // limits and mask; a failure without its own message reports the generic invalid value
            // text.
            public ResourceMessage isValid(Object value) {
                if (value == null)
                    return null;
                IParameterField parameter = ((StaticParameterElement) getElement()).getParameterField();
                assert value instanceof String;
                try {
                    Object parsed = StaticParameterElement.internalParse(parameter, (String) value, false);
                    if (!StaticParameterElement.internalIsValidValue(parameter, parsed))
                        throw new IllegalArgumentException();
                    return null;
                } catch (IllegalArgumentException e) {
                    String message = e.getMessage();
                    if (message == null)
                        message = CoreResources.core_error_invalid_value;
                    return new ResourceMessage(CoreResources.core_error_property_generic, message);
                }
            }

        };
        static final PropertyBridge maximumValueBridge = new PropertyBridge() {

            Object getPropHelper(IParameterField parameter) {
                return StaticParameterElement.format(parameter, StaticParameterElement.internalGetMaximumValue(parameter));
            }

            void setPropHelper(IParameterField parameter, Object value) {
                assert value instanceof String;
                // After the limit is stored, pick list entries above it are dropped and the
                // initial value is rechecked.
                StaticParameterElement.setMaximumValue(parameter, StaticParameterElement.internalParse(parameter, (String) value, true));
                StaticParameterElement.filterPicklistValues(parameter);
            }

            // Two checks run in order: the new maximum must cover the largest pick list value, and
            // then it must not be below the stored minimum. Example: pick list 5.0 and 12.0 with a
            // new maximum of 10.0 fails the first check, and the message names 10.0 and 12.0.
            // Empty text parses to null and passes both.
            public ResourceMessage isValid(Object value) {
                IParameterField parameter = ((StaticParameterElement) getElement()).getParameterField();
                assert value instanceof String;
                try {
                    Object max = StaticParameterElement.internalParse(parameter, (String) value, true);
                    Object min = StaticParameterElement.internalGetMinimumValue(parameter);
                    if (!StaticParameterElement.isMaxValueValidForDefaultValues(parameter, max)) {
                        Object args[] = {
                            StaticParameterElement.format(parameter, max), StaticParameterElement.format(parameter, StaticParameterElement.findMaximumOfDefaultValues(parameter))
                        };
                        throw new IllegalArgumentException(MessageFormat.format(CoreResources.core_error_property_number_greaterthan_orequal, args));
                    }
                    // isMinMaxValueValid also rejects a maximum of the wrong class, such as a
                    // negative length, and reports it under the same minimum message.
                    if (!StaticParameterElement.isMinMaxValueValid(parameter, min, max)) {
                        Object args[] = {
                            StaticParameterElement.format(parameter, min)
                        };
                        throw new IllegalArgumentException(MessageFormat.format(CoreResources.core_error_property_parameter_minimum, args));
                    }
                    return null;
                } catch (IllegalArgumentException e) {
                    String message = e.getMessage();
                    if (message == null)
                        message = CoreResources.core_error_invalid_value;
                    return new ResourceMessage(CoreResources.core_error_property_generic, message);
                }
            }

        };
        static final PropertyBridge minimumValueBridge = new PropertyBridge() {

            Object getPropHelper(IParameterField parameter) {
                return StaticParameterElement.format(parameter, StaticParameterElement.internalGetMinimumValue(parameter));
            }

            void setPropHelper(IParameterField parameter, Object value) {
                assert value instanceof String;
                // After the limit is stored, pick list entries below it are dropped and the
                // initial value is rechecked.
                StaticParameterElement.setMinimumValue(parameter, StaticParameterElement.internalParse(parameter, (String) value, true));
                StaticParameterElement.filterPicklistValues(parameter);
            }

            // Mirror of the maximum checks: the new minimum must not exceed the smallest pick list
            // value, and then it must not be above the stored maximum.
            public ResourceMessage isValid(Object value) {
                IParameterField parameter = ((StaticParameterElement) getElement()).getParameterField();
                assert value instanceof String;
                try {
                    Object min = StaticParameterElement.internalParse(parameter, (String) value, true);
                    Object max = StaticParameterElement.internalGetMaximumValue(parameter);
                    if (!StaticParameterElement.isMinValueValidForDefaultValues(parameter, min)) {
                        Object args[] = {
                            StaticParameterElement.format(parameter, min), StaticParameterElement.format(parameter, StaticParameterElement.findMinimumOfDefaultValues(parameter))
                        };
                        throw new IllegalArgumentException(MessageFormat.format(CoreResources.core_error_property_number_lessthan_orequal, args));
                    }
                    if (!StaticParameterElement.isMinMaxValueValid(parameter, min, max)) {
                        Object args[] = {
                            StaticParameterElement.format(parameter, max)
                        };
                        throw new IllegalArgumentException(MessageFormat.format(CoreResources.core_error_property_parameter_maximum, args));
                    }
                    return null;
                } catch (IllegalArgumentException e) {
                    String message = e.getMessage();
                    if (message == null)
                        message = CoreResources.core_error_invalid_value;
                    return new ResourceMessage(CoreResources.core_error_property_generic, message);
                }
            }

        };

    }

}
