// Stand-in for the report engine SDK (not served by any registry): the SummarizedFieldDirection enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum SummarizedFieldDirection
{
	horizontal(0),
	vertical(1);

	private final int value;

	private SummarizedFieldDirection(int value)
	{
		this.value = value;
	}

	public static SummarizedFieldDirection from_int(int value)
	{
		for (SummarizedFieldDirection v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("SummarizedFieldDirection: " + value);
	}

	public int value()
	{
		return value;
	}
}
