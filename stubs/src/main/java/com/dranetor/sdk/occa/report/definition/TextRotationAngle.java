// Stand-in for the report engine SDK (not served by any registry): the TextRotationAngle enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum TextRotationAngle
{
	rotate0(0),
	rotate90(90),
	rotate270(270);

	private final int value;

	private TextRotationAngle(int value)
	{
		this.value = value;
	}

	public static TextRotationAngle from_int(int value)
	{
		for (TextRotationAngle v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("TextRotationAngle: " + value);
	}

	public int value()
	{
		return value;
	}
}
