// Stand-in for the page server's legacy protocol conversions (not served by any registry): report-state values to and from their legacy wire forms.
package com.dranetor.sdk.occa.managedreports.ps.internal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.dranetor.sdk.occa.report.data.ConnectionInfo;
import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.FieldValueType;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.IParameterFieldDiscreteValue;
import com.dranetor.sdk.occa.report.data.IParameterFieldRangeValue;
import com.dranetor.sdk.occa.report.data.ParameterField;
import com.dranetor.sdk.occa.report.data.ParameterFieldDiscreteValue;
import com.dranetor.sdk.occa.report.data.Values;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.reportsource.SortInfo;
import com.dranetor.sdk.occa.report.reportsource.SortInfos;

public class PropertyConversionHelper {
	/** Prompt value types: number 0, currency 1, boolean 2, date 3, string 4, date-time 5, time 6; -1 for others. */
	public static int convertFieldValueTypeToPromptRecordValueType(FieldValueType i_type) {
		switch (i_type) {
		case numberField:
			return 0;
		case currencyField:
			return 1;
		case booleanField:
			return 2;
		case dateField:
			return 3;
		case stringField:
			return 4;
		case dateTimeField:
			return 5;
		case timeField:
			return 6;
		default:
			return -1;
		}
	}

	/**
	 * The prompt text of a value: numbers and booleans as written, strings as they are, dates as
	 * "Date(y,m,d)", times as "Time(h,m,s)", date-times as "DateTime(y,m,d,h,m,s)". A value that does
	 * not fit the type is refused.
	 */
	public static String convertFieldValueToPromptString(Object i_value, FieldValueType i_type)
			throws ReportSDKException {
		switch (i_type) {
		case numberField:
		case currencyField:
			if (i_value instanceof Number)
				return i_value.toString();
			break;
		case booleanField:
			if (i_value instanceof Boolean)
				return i_value.toString();
			break;
		case stringField:
			if (i_value instanceof String)
				return (String) i_value;
			break;
		case dateField:
			if (i_value instanceof Date)
				return new SimpleDateFormat("'Date('yyyy,M,d')'").format((Date) i_value);
			break;
		case timeField:
			if (i_value instanceof Date)
				return new SimpleDateFormat("'Time('H,m,s')'").format((Date) i_value);
			break;
		case dateTimeField:
			if (i_value instanceof Date)
				return new SimpleDateFormat("'DateTime('yyyy,M,d,H,m,s')'").format((Date) i_value);
			break;
		default:
			break;
		}
		throw new ReportSDKException(-2147213310, "Value " + i_value + " does not fit the prompt type " + i_type);
	}

	/** One wire value per value: a discrete value gives the same start and end. */
	public static List<WireValue> getPromptValuesAsWireValueList(Values i_values, FieldValueType i_type)
			throws ReportSDKException {
		List<WireValue> result = new ArrayList<WireValue>();
		if (i_values == null)
			return result;
		for (Object value : i_values) {
			WireValue wireValue = new WireValue();
			if (value instanceof IParameterFieldRangeValue) {
				IParameterFieldRangeValue range = (IParameterFieldRangeValue) value;
				wireValue.setStartValue(range.getBeginValue() == null ? null
						: convertFieldValueToPromptString(range.getBeginValue(), i_type));
				wireValue.setEndValue(range.getEndValue() == null ? null
						: convertFieldValueToPromptString(range.getEndValue(), i_type));
			} else {
				String text = convertFieldValueToPromptString(((IParameterFieldDiscreteValue) value).getValue(), i_type);
				wireValue.setStartValue(text);
				wireValue.setEndValue(text);
			}
			result.add(wireValue);
		}
		return result;
	}

	/** One connection info per logon, its attributes naming the server, database and subreport. */
	public static ConnectionInfos buildConnectionInfo(List<LogonReqRecord> i_logons) {
		ConnectionInfos result = new ConnectionInfos();
		if (i_logons == null)
			return result;
		for (LogonReqRecord logon : i_logons) {
			ConnectionInfo info = new ConnectionInfo();
			PropertyBag attributes = new PropertyBag();
			attributes.put("Server Name", logon.getServerName());
			attributes.put("Database Name", logon.getDBName());
			attributes.put("ReportName", logon.getSubreportName() == null ? "" : logon.getSubreportName());
			info.setAttributes(attributes);
			info.setUserName(logon.getUserName());
			info.setPassword(logon.getPassword());
			result.add(info);
		}
		return result;
	}

	/**
	 * One parameter field per prompt, typed like the field of the same name and report in the value
	 * type source (string when there is none), with the prompt's value as its current value.
	 */
	public static Fields<IParameterField> buildParameterFields(List<PromptReqRecord> i_prompts,
			List<IParameterField> i_valueTypeSource) {
		Fields<IParameterField> result = new Fields<IParameterField>();
		if (i_prompts == null)
			return result;
		for (PromptReqRecord prompt : i_prompts) {
			ParameterField field = new ParameterField();
			field.setName(prompt.getPromptName());
			field.setReportName(prompt.getReportName() == null ? "" : prompt.getReportName());
			FieldValueType type = FieldValueType.stringField;
			if (i_valueTypeSource != null) {
				for (IParameterField source : i_valueTypeSource) {
					if (source.getName().equals(field.getName()) && source.getReportName().equals(field.getReportName()))
						type = source.getType();
				}
			}
			field.setType(type);
			Values values = new Values();
			ParameterFieldDiscreteValue value = new ParameterFieldDiscreteValue();
			value.setValue(parsePromptString(prompt.getValue(), type));
			values.add(value);
			field.setCurrentValues(values);
			result.add(field);
		}
		return result;
	}

	/** One sort info per sort, on the named field and in its direction. */
	public static SortInfos buildSortInfos(List<SortReqRecord> i_sorts) {
		SortInfos result = new SortInfos();
		if (i_sorts == null)
			return result;
		for (SortReqRecord sort : i_sorts) {
			SortInfo info = new SortInfo();
			info.setSortFieldName(sort.getFieldName());
			info.setAscending(sort.getAscending());
			result.add(info);
		}
		return result;
	}

	/** The value of a prompt text; a text that does not fit the type is refused with an IllegalArgumentException. */
	private static Object parsePromptString(String i_text, FieldValueType i_type) {
		try {
			switch (i_type) {
			case numberField:
			case currencyField:
				return Double.valueOf(i_text);
			case booleanField:
				return Boolean.valueOf(i_text);
			case dateField:
				return new SimpleDateFormat("'Date('yyyy,M,d')'").parse(i_text);
			case timeField:
				return new SimpleDateFormat("'Time('H,m,s')'").parse(i_text);
			case dateTimeField:
				return new SimpleDateFormat("'DateTime('yyyy,M,d,H,m,s')'").parse(i_text);
			default:
				return i_text;
			}
		} catch (java.text.ParseException | NumberFormatException e) {
			throw new IllegalArgumentException("Prompt value " + i_text + " does not fit the type " + i_type, e);
		}
	}

	private PropertyConversionHelper() {
	}
}
