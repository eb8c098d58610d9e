// Stand-in for the report engine SDK (not served by any registry): the SecondFormat enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum SecondFormat
{
	numericSecond(0),
	noLeadingZeroNumericSecond(1),
	noSecond(2);

	private final int value;

	private SecondFormat(int value)
	{
		this.value = value;
	}

	public static SecondFormat from_int(int value)
	{
		for (SecondFormat v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("SecondFormat: " + value);
	}

	public int value()
	{
		return value;
	}
}
