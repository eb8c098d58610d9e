// Stand-in for the report engine SDK (not served by any registry): the DateOrder enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum DateOrder
{
	yearMonthDay(0),
	dayMonthYear(1),
	monthDayYear(2);

	private final int value;

	private DateOrder(int value)
	{
		this.value = value;
	}

	public static DateOrder from_int(int value)
	{
		for (DateOrder v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("DateOrder: " + value);
	}

	public int value()
	{
		return value;
	}
}
