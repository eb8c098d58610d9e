// Stand-in for the report engine SDK (not served by any registry): the ChartGroupType enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum ChartGroupType
{
	onChangeOfGroup(0),
	forEachRecord(1),
	forAllRecords(2);

	private final int value;

	private ChartGroupType(int value)
	{
		this.value = value;
	}

	public static ChartGroupType from_int(int value)
	{
		for (ChartGroupType v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("ChartGroupType: " + value);
	}

	public int value()
	{
		return value;
	}
}
