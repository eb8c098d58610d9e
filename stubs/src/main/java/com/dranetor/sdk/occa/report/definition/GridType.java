// Stand-in for the report engine SDK (not served by any registry): the GridType enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum GridType
{
	none(0),
	minor(1),
	major(2),
	both(3);

	private final int value;

	private GridType(int value)
	{
		this.value = value;
	}

	public static GridType from_int(int value)
	{
		for (GridType v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("GridType: " + value);
	}

	public int value()
	{
		return value;
	}
}
