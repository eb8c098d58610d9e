// Stand-in for the report engine SDK (not served by any registry): the MinuteFormat enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum MinuteFormat
{
	numericMinute(0),
	noLeadingZeroNumericMinute(1),
	noMinute(2);

	private final int value;

	private MinuteFormat(int value)
	{
		this.value = value;
	}

	public static MinuteFormat from_int(int value)
	{
		for (MinuteFormat v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("MinuteFormat: " + value);
	}

	public int value()
	{
		return value;
	}
}
