// Stand-in for the report engine SDK (not served by any registry): the SortDirection enumeration of interactive sorting.
package com.crystalreports.sdk.enums;

public enum SortDirection
{
	ascending(0), descending(1);

	private final int value;

	private SortDirection(int value)
	{
		this.value = value;
	}

	/** The code of the same direction in the report definition's SortDirection. */
	public int intValue()
	{
		return value;
	}
}
