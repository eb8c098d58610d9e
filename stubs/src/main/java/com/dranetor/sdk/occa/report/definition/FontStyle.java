// Stand-in for the report engine SDK (not served by any registry): the FontStyle enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum FontStyle
{
	Normal(0),
	Italic(1),
	Bold(2),
	BoldItalic(3);

	private final int value;

	private FontStyle(int value)
	{
		this.value = value;
	}

	public static FontStyle from_int(int value)
	{
		for (FontStyle v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("FontStyle: " + value);
	}

	public int value()
	{
		return value;
	}
}
