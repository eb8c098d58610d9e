// Stand-in for the report engine SDK (not served by any registry): the ParameterDefaultValueDisplayType enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.data;

public enum ParameterDefaultValueDisplayType
{
	displayDescriptionAndValue(0),
	displayDescriptionOnly(1);

	private final int value;

	private ParameterDefaultValueDisplayType(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}

	public static ParameterDefaultValueDisplayType from_int(int value)
	{
		for (ParameterDefaultValueDisplayType v : values())
		{
			if (v.value == value)
				return v;
		}
		throw new IllegalArgumentException("ParameterDefaultValueDisplayType: " + value);
	}
}
