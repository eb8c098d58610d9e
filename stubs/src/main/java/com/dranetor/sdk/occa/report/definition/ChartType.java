// Stand-in for the report engine SDK (not served by any registry): the ChartType enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum ChartType
{
	detail(0),
	group(1),
	crossTab(2),
	olap(3);

	private final int value;

	private ChartType(int value)
	{
		this.value = value;
	}

	public static ChartType from_int(int value)
	{
		for (ChartType v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("ChartType: " + value);
	}

	public int value()
	{
		return value;
	}
}
