// Stand-in for the report engine SDK (not served by any registry): the UnspecifiedValuesType enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.data;

public enum UnspecifiedValuesType
{
	mergeValues(0),
	discardValues(1),
	separateValues(2);

	private final int value;

	private UnspecifiedValuesType(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}

	public static UnspecifiedValuesType from_int(int value)
	{
		for (UnspecifiedValuesType v : values())
		{
			if (v.value == value)
				return v;
		}
		throw new IllegalArgumentException("UnspecifiedValuesType: " + value);
	}
}
