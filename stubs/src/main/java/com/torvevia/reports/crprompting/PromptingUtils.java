// Stand-in for the report engine SDK's prompting bridge (not served by any registry): turns report parameter fields into prompts and prompt values back into parameter values, and formats prompt values.
package com.torvevia.reports.crprompting;

import com.dranetor.reports.common.value.BooleanValue;
import com.dranetor.reports.common.value.CurrencyValue;
import com.dranetor.reports.common.value.DateTimeBasedValue;
import com.dranetor.reports.common.value.DateTimeValue;
import com.dranetor.reports.common.value.DateValue;
import com.dranetor.reports.common.value.FormulaValue;
import com.dranetor.reports.common.value.NumberValue;
import com.dranetor.reports.common.value.NumericValue;
import com.dranetor.reports.common.value.RangeValue;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.common.value.TimeValue;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.IParameterFieldDiscreteValue;
import com.dranetor.sdk.occa.report.data.IParameterFieldRangeValue;
import com.dranetor.sdk.occa.report.data.ParameterDefaultValueDisplayType;
import com.dranetor.sdk.occa.report.data.ParameterFieldDiscreteValue;
import com.dranetor.sdk.occa.report.data.ParameterFieldRangeValue;
import com.dranetor.sdk.occa.report.data.ParameterValueRangeKind;
import com.dranetor.sdk.occa.report.data.RangeValueBoundType;
import com.dranetor.sdk.occa.report.data.Values;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.prompting.objectmodel.common.PromptValueType;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class PromptingUtils
{
	private PromptingUtils()
	{
	}

	/** Whether a list of values shows descriptions only. */
	public static boolean isHideLOVValue(IPrompt prompt)
	{
		return prompt instanceof CRPrompt && ((CRPrompt) prompt).hideLOVValue;
	}

	/** The value as text in the locale's style; "" for a null value. */
	public static String getFormattedPromptValue(IPromptValue.IDiscrete value, Locale locale)
	{
		if (value == null || value.isNull())
			return "";
		FormulaValue v = ((CRPromptValue) value).getFormulaValue();
		if (v instanceof CurrencyValue)
			return NumberFormat.getCurrencyInstance(locale).format(((NumericValue) v).getDouble());
		if (v instanceof NumericValue)
			return NumberFormat.getNumberInstance(locale).format(((NumericValue) v).getDouble());
		if (v instanceof DateValue)
			return DateFormat.getDateInstance(DateFormat.SHORT, locale).format(((DateTimeBasedValue) v).getJavaDate());
		if (v instanceof TimeValue)
			return DateFormat.getTimeInstance(DateFormat.MEDIUM, locale).format(((DateTimeBasedValue) v).getJavaDate());
		if (v instanceof DateTimeValue)
			return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, locale).format(((DateTimeBasedValue) v).getJavaDate());
		return v.toString();
	}

	/** The prompt for a parameter field: its options, list of default values and current values. */
	public static CRPrompt createPrompt(IParameterField field)
	{
		CRPrompt prompt = new CRPrompt();
		FieldValueType type = field.getType();
		prompt.name = field.getName();
		prompt.promptText = field.getDescription();
		prompt.valueType = toPromptValueType(type);
		prompt.editMask = field.getEditMask();
		prompt.allowCustomValue = field.getAllowCustomCurrentValues();
		prompt.allowMultipleValues = field.getAllowMultiValue();
		prompt.allowRangeValue = field.getValueRangeKind() != ParameterValueRangeKind.discrete;
		prompt.nullable = field.getAllowNullValue();
		prompt.valueRequired = !field.getIsOptionalPrompt();
		prompt.hideLOVValue = field.getDefaultValueDisplayType() == ParameterDefaultValueDisplayType.displayDescriptionOnly;
		prompt.min = field.getMinimumValue() == null ? null : toPromptValue(field.getMinimumValue(), type);
		prompt.max = field.getMaximumValue() == null ? null : toPromptValue(field.getMaximumValue(), type);
		if (field.getDefaultValues() != null)
			for (Object v : field.getDefaultValues())
				prompt.defaultValues.add(toPromptValue(v, type));
		if (field.getCurrentValues() != null)
			for (Object v : field.getCurrentValues())
				prompt.values.add(toPromptValue(v, type));
		return prompt;
	}

	/** A parameter value (discrete or range) as a prompt value of the field's type. */
	public static CRPromptValue toPromptValue(Object parameterValue, FieldValueType type)
	{
		if (parameterValue instanceof IParameterFieldRangeValue)
		{
			IParameterFieldRangeValue r = (IParameterFieldRangeValue) parameterValue;
			FormulaValue start = r.getLowerBoundType() == RangeValueBoundType.noBound ? null : toFormulaValue(r.getBeginValue(), type);
			FormulaValue end = r.getUpperBoundType() == RangeValueBoundType.noBound ? null : toFormulaValue(r.getEndValue(), type);
			return CRPromptValue.fromFormulaValue(RangeValue.fromStartAndEndValues(start, end,
				r.getLowerBoundType() == RangeValueBoundType.inclusive, r.getUpperBoundType() == RangeValueBoundType.inclusive));
		}
		return CRPromptValue.fromFormulaValue(toFormulaValue(((IParameterFieldDiscreteValue) parameterValue).getValue(), type));
	}

	/** Prompt values as the current values of a parameter field. */
	public static Values toParameterValues(List<? extends IPromptValue> values)
	{
		Values result = new Values();
		for (IPromptValue value : values)
		{
			FormulaValue v = ((CRPromptValue) value).getFormulaValue();
			if (v instanceof RangeValue)
			{
				RangeValue r = (RangeValue) v;
				ParameterFieldRangeValue range = new ParameterFieldRangeValue();
				range.setBeginValue(toJavaValue(r.getStartValue()));
				range.setEndValue(toJavaValue(r.getEndValue()));
				range.setLowerBoundType(r.getStartValue() == null ? RangeValueBoundType.noBound : r.getIncludeStart() ? RangeValueBoundType.inclusive : RangeValueBoundType.exclusive);
				range.setUpperBoundType(r.getEndValue() == null ? RangeValueBoundType.noBound : r.getIncludeEnd() ? RangeValueBoundType.inclusive : RangeValueBoundType.exclusive);
				result.add(range);
			}
			else
			{
				ParameterFieldDiscreteValue discrete = new ParameterFieldDiscreteValue();
				discrete.setValue(toJavaValue(v));
				result.add(discrete);
			}
		}
		return result;
	}

	static PromptValueType toPromptValueType(FieldValueType type)
	{
		switch (type)
		{
			case currencyField:
				return PromptValueType.currency;
			case booleanField:
				return PromptValueType.bool;
			case dateField:
				return PromptValueType.date;
			case timeField:
				return PromptValueType.time;
			case dateTimeField:
				return PromptValueType.dateTime;
			case stringField:
				return PromptValueType.string;
			default:
				return PromptValueType.number;
		}
	}

	private static FormulaValue toFormulaValue(Object value, FieldValueType type)
	{
		if (value == null)
			return null;
		if (value instanceof Number)
			return type == FieldValueType.currencyField ? CurrencyValue.fromDouble(((Number) value).doubleValue()) : NumberValue.fromDouble(((Number) value).doubleValue());
		if (value instanceof Boolean)
			return BooleanValue.fromBoolean((Boolean) value);
		if (value instanceof Date)
		{
			Calendar c = Calendar.getInstance();
			c.setTime((Date) value);
			return type == FieldValueType.dateField ? DateValue.fromCalendar(c) : type == FieldValueType.timeField ? TimeValue.fromCalendar(c) : DateTimeValue.fromCalendar(c);
		}
		return StringValue.fromString(value.toString());
	}

	private static Object toJavaValue(FormulaValue value)
	{
		if (value instanceof NumericValue)
			return ((NumericValue) value).getDouble();
		if (value instanceof BooleanValue)
			return ((BooleanValue) value).getBoolean();
		if (value instanceof DateTimeBasedValue)
			return ((DateTimeBasedValue) value).getJavaDate();
		return value == null ? null : value.toString();
	}
}
