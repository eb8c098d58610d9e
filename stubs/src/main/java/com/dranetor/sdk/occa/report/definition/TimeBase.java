// Stand-in for the report engine SDK (not served by any registry): the TimeBase enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum TimeBase
{
	TwelveHour(0),
	TwentyFourHour(1);

	private final int value;

	private TimeBase(int value)
	{
		this.value = value;
	}

	public static TimeBase from_int(int value)
	{
		for (TimeBase v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("TimeBase: " + value);
	}

	public int value()
	{
		return value;
	}
}
