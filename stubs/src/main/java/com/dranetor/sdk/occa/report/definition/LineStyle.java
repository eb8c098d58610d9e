// Stand-in for the report engine SDK (not served by any registry): the LineStyle enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum LineStyle
{
	noLine(0),
	singleLine(1),
	doubleLine(2),
	dashedLine(3),
	dottedLine(4);

	private final int value;

	private LineStyle(int value)
	{
		this.value = value;
	}

	public static LineStyle from_int(int value)
	{
		for (LineStyle v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("LineStyle: " + value);
	}

	public int value()
	{
		return value;
	}
}
