// Stand-in for the report engine SDK (not served by any registry): the GroupOptionsConditionFormulaType enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.data;

public enum GroupOptionsConditionFormulaType
{
	sortDirection(0),
	groupName(1);

	private final int value;

	private GroupOptionsConditionFormulaType(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}

	public static GroupOptionsConditionFormulaType from_int(int value)
	{
		for (GroupOptionsConditionFormulaType v : values())
		{
			if (v.value == value)
				return v;
		}
		throw new IllegalArgumentException("GroupOptionsConditionFormulaType: " + value);
	}
}
