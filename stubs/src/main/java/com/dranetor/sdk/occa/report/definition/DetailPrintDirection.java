// Stand-in for the report engine SDK (not served by any registry): the DetailPrintDirection enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum DetailPrintDirection
{
	acrossThenDown(0),
	downThenAcross(1);

	private final int value;

	private DetailPrintDirection(int value)
	{
		this.value = value;
	}

	public static DetailPrintDirection from_int(int value)
	{
		for (DetailPrintDirection v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("DetailPrintDirection: " + value);
	}

	public int value()
	{
		return value;
	}
}
