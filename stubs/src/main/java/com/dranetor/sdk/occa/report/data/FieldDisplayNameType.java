// Stand-in for the report engine SDK (not served by any registry): the FieldDisplayNameType enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.data;

public enum FieldDisplayNameType
{
	shortName(0),
	longName(1),
	formulaName(2);

	private final int value;

	private FieldDisplayNameType(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}

	public static FieldDisplayNameType from_int(int value)
	{
		for (FieldDisplayNameType v : values())
		{
			if (v.value == value)
				return v;
		}
		throw new IllegalArgumentException("FieldDisplayNameType: " + value);
	}
}
