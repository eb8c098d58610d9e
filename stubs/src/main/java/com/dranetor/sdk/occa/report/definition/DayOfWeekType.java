// Stand-in for the report engine SDK (not served by any registry): the DayOfWeekType enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum DayOfWeekType
{
	shortType(0),
	longType(1),
	noType(2);

	private final int value;

	private DayOfWeekType(int value)
	{
		this.value = value;
	}

	public static DayOfWeekType from_int(int value)
	{
		for (DayOfWeekType v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("DayOfWeekType: " + value);
	}

	public int value()
	{
		return value;
	}
}
