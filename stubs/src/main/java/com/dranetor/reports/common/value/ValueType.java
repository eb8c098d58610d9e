// Stand-in for the report engine SDK (not served by any registry): the type of a value of the report's data, with the
// integer codes of the field value types.
package com.dranetor.reports.common.value;

public enum ValueType
{
	int8s(0), int8u(1), int16s(2), int16u(3), int32s(4), int32u(5), number(6), currency(7), bool(8), date(9), time(10),
	string(11), memo(12), blob(14), dateTime(15), int64s(20), int64u(21), unknown(255);

	private final int value;

	private ValueType(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}

	/** The type of a code; both memo codes (12, 13) give memo, a code of no type gives unknown. */
	public static ValueType fromInt(int value)
	{
		if (value == 13)
			return memo;
		for (ValueType t : values())
			if (t.value == value)
				return t;
		return unknown;
	}

	/** The type of an engine value: unknown for a value that is not of the report's data. */
	public static ValueType of(CrystalValue v)
	{
		if (v instanceof CurrencyValue)
			return currency;
		if (v instanceof NumericValue)
			return number;
		if (v instanceof BooleanValue)
			return bool;
		if (v instanceof StringValue)
			return string;
		if (v instanceof DateTimeValue)
			return dateTime;
		if (v instanceof DateValue)
			return date;
		return v instanceof TimeValue ? time : unknown;
	}
}
