// Stand-in for the report engine SDK (not served by any registry): the ParagraphElementKind enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum ParagraphElementKind
{
	text(0),
	field(1);

	private final int value;

	private ParagraphElementKind(int value)
	{
		this.value = value;
	}

	public static ParagraphElementKind from_int(int value)
	{
		for (ParagraphElementKind v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("ParagraphElementKind: " + value);
	}

	public int value()
	{
		return value;
	}
}
