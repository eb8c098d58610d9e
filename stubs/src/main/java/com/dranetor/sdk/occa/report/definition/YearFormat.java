// Stand-in for the report engine SDK (not served by any registry): the YearFormat enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum YearFormat
{
	shortYear(0),
	longYear(1),
	noYear(2);

	private final int value;

	private YearFormat(int value)
	{
		this.value = value;
	}

	public static YearFormat from_int(int value)
	{
		for (YearFormat v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("YearFormat: " + value);
	}

	public int value()
	{
		return value;
	}
}
