// Stand-in for the report engine SDK (not served by any registry): the TextFormat enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum TextFormat
{
	standardText(0),
	rtfText(1),
	htmlText(2);

	private final int value;

	private TextFormat(int value)
	{
		this.value = value;
	}

	public static TextFormat from_int(int value)
	{
		for (TextFormat v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("TextFormat: " + value);
	}

	public int value()
	{
		return value;
	}
}
