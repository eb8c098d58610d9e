// Stand-in for the report engine SDK (not served by any registry): the BooleanOutputFormat enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum BooleanOutputFormat
{
	trueOrFalse(0),
	tOrF(1),
	yesOrNo(2),
	yOrN(3),
	oneOrZero(4);

	private final int value;

	private BooleanOutputFormat(int value)
	{
		this.value = value;
	}

	public static BooleanOutputFormat from_int(int value)
	{
		for (BooleanOutputFormat v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("BooleanOutputFormat: " + value);
	}

	public int value()
	{
		return value;
	}
}
