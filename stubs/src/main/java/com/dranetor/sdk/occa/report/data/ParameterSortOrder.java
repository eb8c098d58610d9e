// Stand-in for the report engine SDK (not served by any registry): the ParameterSortOrder enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.data;

public enum ParameterSortOrder
{
	noSort(0);

	private final int value;

	private ParameterSortOrder(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}

	public static ParameterSortOrder from_int(int value)
	{
		for (ParameterSortOrder v : values())
		{
			if (v.value == value)
				return v;
		}
		throw new IllegalArgumentException("ParameterSortOrder: " + value);
	}
}
