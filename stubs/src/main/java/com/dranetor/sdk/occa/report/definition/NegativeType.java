// Stand-in for the report engine SDK (not served by any registry): the NegativeType enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum NegativeType
{
	notNegative(0),
	leadingMinus(1),
	trailingMinus(2),
	bracketed(3);

	private final int value;

	private NegativeType(int value)
	{
		this.value = value;
	}

	public static NegativeType from_int(int value)
	{
		for (NegativeType v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("NegativeType: " + value);
	}

	public int value()
	{
		return value;
	}
}
