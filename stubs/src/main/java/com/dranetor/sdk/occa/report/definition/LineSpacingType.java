// Stand-in for the report engine SDK (not served by any registry): the LineSpacingType enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum LineSpacingType
{
	multipleSpacing(0),
	exactSpacing(1);

	private final int value;

	private LineSpacingType(int value)
	{
		this.value = value;
	}

	public static LineSpacingType from_int(int value)
	{
		for (LineSpacingType v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("LineSpacingType: " + value);
	}

	public int value()
	{
		return value;
	}
}
