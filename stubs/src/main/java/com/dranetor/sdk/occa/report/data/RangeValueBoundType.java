// Stand-in for the report engine SDK (not served by any registry): the RangeValueBoundType enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.data;

public enum RangeValueBoundType
{
	noBound(0),
	exclusive(1),
	inclusive(2);

	private final int value;

	private RangeValueBoundType(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}

	public static RangeValueBoundType from_int(int value)
	{
		for (RangeValueBoundType v : values())
		{
			if (v.value == value)
				return v;
		}
		throw new IllegalArgumentException("RangeValueBoundType: " + value);
	}
}
