package com.torvevia.crystalreports.designer.core.filter;

import com.torvevia.crystalreports.designer.core.elements.fields.FieldType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The values a condition compares its field with, of the field's type: text as String, numbers as
 * Double, booleans as Boolean, dates and times as java.util.Date.
 */
public final class Values extends AbstractFilterItem {

	private static final String DATE_PATTERN = "yyyy-MM-dd"; //$NON-NLS-1$
	private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss"; //$NON-NLS-1$
	private static final String TIME_PATTERN = "HH:mm:ss"; //$NON-NLS-1$

	/**
	 * Values keep their order, and duplicates are allowed.
	 */
	private final List<Object> values = new ArrayList<Object>();

	private FieldType fieldType;

	public Values(FieldType fieldType) {
		this.fieldType = fieldType;
	}

	public FieldType getFieldType() {
		return fieldType;
	}

	public void setFieldType(FieldType fieldType) {
		this.fieldType = fieldType;
	}

	public int size() {
		return values.size();
	}

	public Object get(int index) {
		return values.get(index);
	}

	public void add(Object value) {
		values.add(value);
		// The event carries no old value; listeners only learn that the values changed.
		firePropertyChange(CHANGED, null, value);
	}

	public void set(List<?> newValues) {
		values.clear();
		values.addAll(newValues);
		firePropertyChange(CHANGED, null, values);
	}

	public void clear() {
		values.clear();
		firePropertyChange(CHANGED, null, values);
	}

	/**
	 * @return a copy of the values
	 */
	public List<Object> getList() {
		return new ArrayList<Object>(values);
	}

	/**
	 * @return the value as the type's class, or null when it is not of the type and its text can not
	 *         be read as one
	 */
	public static Object getValue(Object value, FieldType type) {
		if (value == null) {
			return null;
		}
		// A null type is handled as text.
		switch (type == null ? FieldType.stringType : type) {
		case numberType:
		case currencyType:
			if (value instanceof Number) {
				// Any Number becomes a Double, so an Integer 5 and a Double 5.0 give equal values.
				return Double.valueOf(((Number) value).doubleValue());
			}
			break;
		case booleanType:
			if (value instanceof Boolean) {
				return value;
			}
			break;
		case dateType:
		case dateTimeType:
		case timeType:
			if (value instanceof Date) {
				return value;
			}
			break;
		default:
			if (value instanceof String) {
				return value;
			}
			// For text, any other value becomes its toString, so a non-null value never gives null
			// here.
			return value.toString();
		}
		// A value of the wrong class is read only when it is a String; anything else gives null.
		// For example, "12.5" for a number field gives 12.5.
		return value instanceof String ? parseText(type, (String) value) : null;
	}

	/**
	 * Reads a value of the type from its text: a number, true or false, a date (2006-04-01), a date
	 * and time (2006-04-01 16:01:01) or a time (16:01:01); any text for the others.
	 * 
	 * @return the value, or null when the text is not one of the type
	 */
	public static Object parseText(FieldType type, String text) {
		if (text == null) {
			return null;
		}
		// Every type but text reads the trimmed text; text comes back untrimmed.
		String trimmed = text.trim();
		switch (type == null ? FieldType.stringType : type) {
		case numberType:
		case currencyType:
			try {
				return Double.valueOf(trimmed);
			} catch (NumberFormatException e) {
				return null;
			}
		case booleanType:
			if ("true".equalsIgnoreCase(trimmed)) { //$NON-NLS-1$
				return Boolean.TRUE;
			}
			if ("false".equalsIgnoreCase(trimmed)) { //$NON-NLS-1$
				return Boolean.FALSE;
			}
			return null;
		case dateType:
			return parseDate(trimmed, DATE_PATTERN);
		case dateTimeType:
			Date dateTime = parseDate(trimmed, DATE_TIME_PATTERN);
			// A date-time field also takes a date alone, read as midnight of that day.
			return dateTime != null ? dateTime : parseDate(trimmed, DATE_PATTERN);
		case timeType:
			return parseDate(trimmed, TIME_PATTERN);
		default:
			return text;
		}
	}

	/**
	 * @return the value as text, in the form parseText reads
	 */
	public static String formatSingleValue(Object value, FieldType type) {
		if (value == null) {
			return ""; //$NON-NLS-1$
		}
		if (value instanceof Date) {
			// A Date of a date field, or of an unknown type, is written without its time.
			String pattern = type == FieldType.timeType ? TIME_PATTERN : type == FieldType.dateTimeType ? DATE_TIME_PATTERN : DATE_PATTERN;
			return new SimpleDateFormat(pattern).format((Date) value);
		}
		// Whole numbers are written with no fraction: 3.0 gives "3", 2.5 gives "2.5". NaN fails
		// the rint test and infinity is excluded, so both are written by toString.
		if (value instanceof Double && ((Double) value).doubleValue() == Math.rint(((Double) value).doubleValue())
				&& !((Double) value).isInfinite()) {
			return String.valueOf(((Double) value).longValue());
		}
		return value.toString();
	}

	private static Date parseDate(String text, String pattern) {
		// A new format is made on each call because SimpleDateFormat is not thread-safe. It is not
		// lenient, so 2006-02-30 is rejected rather than rolled over into March.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try {
			return format.parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	@Override
	public boolean equals(Object obj) {
		// Only the values are compared; the field type is not.
		return obj instanceof Values && ((Values) obj).values.equals(values);
	}

	@Override
	public int hashCode() {
		return values.hashCode();
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (Object value : values) {
			if (text.length() > 0) {
				text.append(", "); //$NON-NLS-1$
			}
			text.append(formatSingleValue(value, fieldType));
		}
		return text.toString();
	}
}
