// Stand-in for the report engine SDK (not served by any registry): the SortDirection enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.data;

public enum SortDirection
{
	ascendingOrder(0),
	descendingOrder(1),
	topNOrder(4),
	bottomNOrder(5),
	topNPercentage(6),
	bottomNPercentage(7),
	originalOrder(2),
	noSort(8);

	private final int value;

	private SortDirection(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}

	public static SortDirection from_int(int value)
	{
		for (SortDirection v : values())
		{
			if (v.value == value)
				return v;
		}
		throw new IllegalArgumentException("SortDirection: " + value);
	}
}
