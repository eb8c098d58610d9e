// Stand-in for the report engine SDK (not served by any registry): the ReadingOrder enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum ReadingOrder
{
	leftToRight(0),
	rightToLeft(1);

	private final int value;

	private ReadingOrder(int value)
	{
		this.value = value;
	}

	public static ReadingOrder from_int(int value)
	{
		for (ReadingOrder v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("ReadingOrder: " + value);
	}

	public int value()
	{
		return value;
	}
}
