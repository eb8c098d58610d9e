// Stand-in for the report engine SDK (not served by any registry): a value a formula computes.
package com.dranetor.reports.common.value;

import java.util.Calendar;
import java.util.Comparator;

public interface FormulaValue extends CrystalValue, Comparable<FormulaValue>
{
	FormulaValueType getFormulaValueType();

	default int compareTo(FormulaValue other)
	{
		return compareTo(other, null);
	}

	/** Orders values of one kind: numbers, dates and times by value, strings by the collator (by code points without one), false before true. */
	default int compareTo(FormulaValue other, Comparator<Object> collator)
	{
		if (this instanceof NumericValue && other instanceof NumericValue)
			return Double.compare(((NumericValue) this).getDouble(), ((NumericValue) other).getDouble());
		if (this instanceof DateTimeBasedValue && other instanceof DateTimeBasedValue)
			return ((DateTimeBasedValue) this).getJavaDate().compareTo(((DateTimeBasedValue) other).getJavaDate());
		if (this instanceof BooleanValue && other instanceof BooleanValue)
			return Boolean.compare(((BooleanValue) this).getBoolean(), ((BooleanValue) other).getBoolean());
		if (this instanceof StringValue && other instanceof StringValue)
			return collator == null ? toString().compareTo(other.toString()) : collator.compare(toString(), other.toString());
		throw new ClassCastException("Cannot compare " + getFormulaValueType() + " with " + (other == null ? null : other.getFormulaValueType()));
	}

	/** The value as a number, or null when it has none. */
	static FormulaValue coerceToNumber(FormulaValue value)
	{
		Double d = toDouble(value);
		return d == null ? null : NumberValue.fromDouble(d);
	}

	static FormulaValue coerceToCurrency(FormulaValue value)
	{
		Double d = toDouble(value);
		return d == null ? null : CurrencyValue.fromDouble(d);
	}

	static FormulaValue coerceToDate(FormulaValue value)
	{
		Calendar c = toCalendar(value);
		return c == null ? null : DateValue.fromCalendar(c);
	}

	static FormulaValue coerceToTime(FormulaValue value)
	{
		Calendar c = toCalendar(value);
		return c == null ? null : TimeValue.fromCalendar(c);
	}

	static FormulaValue coerceToDateTime(FormulaValue value)
	{
		Calendar c = toCalendar(value);
		return c == null ? null : DateTimeValue.fromCalendar(c);
	}

	static FormulaValue coerceToString(FormulaValue value)
	{
		if (value == null || value instanceof StringValue)
			return value;
		return StringValue.fromString(value.toString());
	}

	private static Double toDouble(FormulaValue value)
	{
		if (value instanceof NumericValue)
			return ((NumericValue) value).getDouble();
		if (value instanceof StringValue)
		{
			try
			{
				return Double.valueOf(value.toString().trim());
			}
			catch (NumberFormatException e)
			{
				return null;
			}
		}
		return null;
	}

	private static Calendar toCalendar(FormulaValue value)
	{
		if (!(value instanceof DateTimeBasedValue))
			return null;
		Calendar c = Calendar.getInstance();
		c.setTime(((DateTimeBasedValue) value).getJavaDate());
		return c;
	}
}
