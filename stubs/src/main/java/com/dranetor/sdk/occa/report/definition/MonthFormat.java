// Stand-in for the report engine SDK (not served by any registry): the MonthFormat enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum MonthFormat
{
	numericMonth(0),
	leadingZeroNumericMonth(1),
	shortMonth(2),
	longMonth(3),
	noMonth(4);

	private final int value;

	private MonthFormat(int value)
	{
		this.value = value;
	}

	public static MonthFormat from_int(int value)
	{
		for (MonthFormat v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("MonthFormat: " + value);
	}

	public int value()
	{
		return value;
	}
}
