// Stand-in for the report engine SDK (not served by any registry): the HourFormat enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum HourFormat
{
	numericHour(0),
	noLeadingZeroNumericHour(1),
	noHour(2);

	private final int value;

	private HourFormat(int value)
	{
		this.value = value;
	}

	public static HourFormat from_int(int value)
	{
		for (HourFormat v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("HourFormat: " + value);
	}

	public int value()
	{
		return value;
	}
}
