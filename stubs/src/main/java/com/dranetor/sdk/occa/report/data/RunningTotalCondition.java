// Stand-in for the report engine SDK (not served by any registry): the RunningTotalCondition enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.data;

public enum RunningTotalCondition
{
	nocondition(0),
	onchangeoffield(1),
	onchangeofgroup(2),
	onformula(3);

	private final int value;

	private RunningTotalCondition(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}

	public static RunningTotalCondition from_int(int value)
	{
		for (RunningTotalCondition v : values())
		{
			if (v.value == value)
				return v;
		}
		throw new IllegalArgumentException("RunningTotalCondition: " + value);
	}
}
