// Stand-in for the report engine SDK (not served by any registry): the ParameterValueRangeKind enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.data;

public enum ParameterValueRangeKind
{
	discrete(1),
	range(0),
	discreteAndRange(2);

	private final int value;

	private ParameterValueRangeKind(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}

	public static ParameterValueRangeKind from_int(int value)
	{
		for (ParameterValueRangeKind v : values())
		{
			if (v.value == value)
				return v;
		}
		throw new IllegalArgumentException("ParameterValueRangeKind: " + value);
	}
}
