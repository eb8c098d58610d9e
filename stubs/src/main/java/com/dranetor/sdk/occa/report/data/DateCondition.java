// Stand-in for the report engine SDK (not served by any registry): the DateCondition enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.data;

public enum DateCondition
{
	daily(0),
	weekly(1),
	biweekly(2),
	semimonthly(3),
	monthly(4),
	quarterly(5),
	semiannually(6),
	annually(7),
	second(8),
	minute(9),
	hour(10),
	amPm(11);

	private final int value;

	private DateCondition(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}

	public static DateCondition from_int(int value)
	{
		for (DateCondition v : values())
		{
			if (v.value == value)
				return v;
		}
		throw new IllegalArgumentException("DateCondition: " + value);
	}
}
