package com.torvevia.crystalreports.reportsourcebridge;

import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.ParameterFieldDiscreteValue;
import com.dranetor.sdk.occa.report.data.ParameterFieldRangeValue;
import com.dranetor.sdk.occa.report.data.RangeValueBoundType;
import com.dranetor.sdk.occa.report.data.Values;
import com.dranetor.sdk.occa.report.lib.ReportSDKExceptionBase;
import com.dranetor.sdk.occa.report.reportsource.IPromptingRequestInfo;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;
import com.dranetor.sdk.occa.report.reportsource.IReportStateInfo;
import com.dranetor.sdk.occa.report.reportsource.PromptingRequestInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;

/**
 * The report's parameter fields, and the parameter values a request sends (prompt&lt;n&gt; and
 * promptex-&lt;name&gt;@&lt;report&gt; parameters, in the value format PromptStreamBuilder writes).
 */
final class FieldUtils
{
	static IPromptingRequestInfo createPromptingRequestInfo(IReportStateInfo stateInfo)
	{
		IPromptingRequestInfo info = new PromptingRequestInfo();
		// Asks for all fields, including those of on-demand subreports; getPromptFields overrides
		// both flags.
		info.setAll(true);
		info.setIncludeOndemandSubreport(true);
		info.setReportStateInfo(stateInfo);
		return info;
	}

	/**
	 * @param all every parameter field, not only those still to be prompted
	 * @param includeOndemandSubreport also the fields of on-demand subreports
	 */
	static Fields getPromptFields(IReportSource reportSource, IReportStateInfo stateInfo, boolean all,
		boolean includeOndemandSubreport) throws ReportSDKExceptionBase
	{
		IPromptingRequestInfo info = createPromptingRequestInfo(stateInfo);
		info.setAll(all);
		info.setIncludeOndemandSubreport(includeOndemandSubreport);
		Fields fields = reportSource.getPromptParameterFields(info);
		// A null answer becomes an empty Fields, so callers can always loop.
		return (fields != null) ? fields : new Fields();
	}

	/**
	 * All the report's parameter fields, those the request gives values for with these values.
	 */
	static Fields getPromptFields(IReportSource reportSource, IReportStateInfo stateInfo, RequestParams params)
		throws ReportSDKExceptionBase, ErrorResponseException
	{
		// Request values replace the matching report field in place, keeping the report's field
		// order; values that match nothing are dropped.
		Fields fields = getPromptFields(reportSource, stateInfo, true, true);
		Fields given = collectFields(reportSource, stateInfo, params);
		for (int i = 0; i < given.size(); i++)
		{
			int index = indexOfParameterField((IParameterField) given.getField(i), fields);
			if (index >= 0)
				fields.set(index, given.get(i));
		}
		return fields;
	}

	/**
	 * Gives every parameter field value lists, empty where it had none.
	 */
	static void normalizeFields(Fields fields)
	{
		for (int i = 0; i < fields.size(); i++)
		{
			IField field = fields.getField(i);
			if (!(field instanceof IParameterField))
				continue;
			IParameterField p = (IParameterField) field;
			if (p.getCurrentValues() == null)
				p.setCurrentValues(new Values());
			if (p.getDefaultValues() == null)
				p.setDefaultValues(new Values());
		}
	}

	/**
	 * @return the index of the parameter field with the same name (any case) of the same report
	 *         (no report name is the main report), or -1
	 */
	static int indexOfParameterField(IParameterField field, Fields fields)
	{
		for (int i = 0; fields != null && i < fields.size(); i++)
		{
			IField f = fields.getField(i);
			// A field with a null name never matches, and equalsIgnoreCase also gives false for a
			// null search name.
			if (f instanceof IParameterField && f.getName() != null && f.getName().equalsIgnoreCase(field.getName())
				&& sameReport(((IParameterField) f).getReportName(), field.getReportName()))
				return i;
		}
		return -1;
	}

	private static boolean sameReport(String a, String b)
	{
		// Null and "" both mean the main report.
		return StringUtil.equal((a == null) ? "" : a, (b == null) ? "" : b);
	}

	/**
	 * The report's parameter fields the request gives values for, each a copy holding those values
	 * as its current values. Values for fields the report does not have are skipped.
	 */
	static Fields collectFields(IReportSource reportSource, IReportStateInfo stateInfo, RequestParams params)
		throws ReportSDKExceptionBase, ErrorResponseException
	{
		Fields result = new Fields();
		ArrayList prompts = params.getNamedValues();
		// With no prompt values, the report is not asked for its fields at all.
		if (prompts.isEmpty())
			return result;
		Fields reportFields = getPromptFields(reportSource, stateInfo, true, true);
		for (int i = 0; i < prompts.size(); i++)
		{
			PlainParameter prompt = (PlainParameter) prompts.get(i);
			int index;
			// prompt<n> picks the field by its position in the full field list; a position past
			// the end is skipped.
			if (prompt.isPrompt)
			{
				index = (prompt.promptIndex < reportFields.size()) ? prompt.promptIndex : -1;
			}
			else
			{
				index = -1;
				// The first field with the same name (any case) of the same report wins.
				for (int j = 0; j < reportFields.size() && index < 0; j++)
				{
					IField f = reportFields.getField(j);
					if (f instanceof IParameterField && f.getName() != null && f.getName().equalsIgnoreCase(prompt.fieldName)
						&& sameReport(((IParameterField) f).getReportName(), prompt.reportName))
						index = j;
				}
			}
			// A non-parameter field at the chosen position is skipped as well.
			if (index < 0 || !(reportFields.getField(index) instanceof IParameterField))
				continue;
			// A copy is changed, so the report's own field keeps its values.
			IParameterField field = (IParameterField) ((IParameterField) reportFields.getField(index)).clone(true);
			field.setCurrentValues(parseValues(prompt.getRawValue(), field.getType(), params.getLocale()));
			result.add(field);
		}
		return result;
	}

	/**
	 * "no_value" is the explicit no value, "null" one null value; otherwise comma separated
	 * values, each a quoted discrete value or a range ["begin"-"end"] ('(' and ')' exclude the end).
	 */
	static Values parseValues(String text, FieldValueType type, Locale locale) throws ErrorResponseException
	{
		Values values = new Values();
		if (text == null || text.equals("no_value"))
		{
			// Null text gives empty values not marked as no value; "no_value" gives empty values
			// marked as no value.
			values.setIsNoValue(text != null);
			return values;
		}
		if (text.equals("null"))
		{
			// "null" is one discrete value that holds nothing, unlike "no_value", which holds no
			// values.
			values.add(new ParameterFieldDiscreteValue());
			return values;
		}
		LinkedList parts = FormatArgumentParser.splitTopLevel(text, locale);
		for (int i = 0; i < parts.size(); i++)
		{
			// Each part is trimmed. The first element tells a discrete value from a range; for a
			// range, elements 1 and 2 are begin and end, and the first and last elements carry the
			// bracket characters.
			LinkedList spec = FormatArgumentParser.parseRangeSpec(((String) parts.get(i)).trim(), locale);
			if (FormatArgumentParser.discKeyword.equals(spec.get(0)))
			{
				ParameterFieldDiscreteValue v = new ParameterFieldDiscreteValue();
				v.setValue(toValue((String) spec.get(1), type));
				values.add(v);
			}
			else
			{
				ParameterFieldRangeValue v = new ParameterFieldRangeValue();
				v.setBeginValue(toValue((String) spec.get(1), type));
				v.setEndValue(toValue((String) spec.get(2), type));
				// For a number field, ("1"-"5"] gives begin 1.0 exclusive and end 5.0 inclusive.
				v.setLowerBoundType(String.valueOf(FormatArgumentParser.openParenChar).equals(spec.get(0))
					? RangeValueBoundType.exclusive : RangeValueBoundType.inclusive);
				v.setUpperBoundType(String.valueOf(FormatArgumentParser.closeParenChar).equals(spec.getLast())
					? RangeValueBoundType.exclusive : RangeValueBoundType.inclusive);
				values.add(v);
			}
		}
		return values;
	}

	/**
	 * Numbers and booleans become Double and Boolean; other types, and text that does not parse,
	 * stay text.
	 */
	private static Object toValue(String text, FieldValueType type)
	{
		if (text == null)
			return null;
		try
		{
			switch (type)
			{
				case int8sField: case int8uField: case int16sField: case int16uField: case int32sField: case int32uField:
				case numberField: case currencyField:
					// Every integer kind and currency becomes a Double, so " 42 " gives 42.0; text
					// that fails to parse falls through to the catch.
					return Double.valueOf(text.trim());
				case booleanField:
					// Boolean.valueOf is true only for "true" in any case, so "yes" or "1" gives
					// false rather than staying text.
					return Boolean.valueOf(text.trim());
				default:
					// Dates, strings and other types are returned untrimmed.
					return text;
			}
		}
		catch (NumberFormatException e)
		{
			// Unparseable numbers keep the original, untrimmed text, so "abc" stays "abc".
			return text;
		}
	}
}
