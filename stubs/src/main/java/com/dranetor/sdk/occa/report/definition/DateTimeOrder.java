// Stand-in for the report engine SDK (not served by any registry): the DateTimeOrder enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum DateTimeOrder
{
	dateThenTime(0),
	timeThenDate(1),
	dateOnly(2),
	timeOnly(3);

	private final int value;

	private DateTimeOrder(int value)
	{
		this.value = value;
	}

	public static DateTimeOrder from_int(int value)
	{
		for (DateTimeOrder v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("DateTimeOrder: " + value);
	}

	public int value()
	{
		return value;
	}
}
