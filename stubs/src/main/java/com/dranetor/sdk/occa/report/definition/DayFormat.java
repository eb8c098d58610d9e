// Stand-in for the report engine SDK (not served by any registry): the DayFormat enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum DayFormat
{
	numericDay(0),
	leadingZeroNumericDay(1),
	noDay(2);

	private final int value;

	private DayFormat(int value)
	{
		this.value = value;
	}

	public static DayFormat from_int(int value)
	{
		for (DayFormat v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("DayFormat: " + value);
	}

	public int value()
	{
		return value;
	}
}
