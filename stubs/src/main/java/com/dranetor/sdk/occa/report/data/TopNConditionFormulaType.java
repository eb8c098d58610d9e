// Stand-in for the report engine SDK (not served by any registry): the TopNConditionFormulaType enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.data;

public enum TopNConditionFormulaType
{
	topNCount(0);

	private final int value;

	private TopNConditionFormulaType(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}

	public static TopNConditionFormulaType from_int(int value)
	{
		for (TopNConditionFormulaType v : values())
		{
			if (v.value == value)
				return v;
		}
		throw new IllegalArgumentException("TopNConditionFormulaType: " + value);
	}
}
