// Stand-in for the report engine SDK (not served by any registry): the DayOfWeekPosition enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum DayOfWeekPosition
{
	leadingPosition(0),
	trailingPosition(1);

	private final int value;

	private DayOfWeekPosition(int value)
	{
		this.value = value;
	}

	public static DayOfWeekPosition from_int(int value)
	{
		for (DayOfWeekPosition v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("DayOfWeekPosition: " + value);
	}

	public int value()
	{
		return value;
	}
}
