// Stand-in for the report engine SDK (not served by any registry): the HyperlinkType enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum HyperlinkType
{
	undefined(0),
	website(1),
	email(2),
	html(3),
	websiteFieldValue(4),
	emailFieldValue(5);

	private final int value;

	private HyperlinkType(int value)
	{
		this.value = value;
	}

	public static HyperlinkType from_int(int value)
	{
		for (HyperlinkType v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("HyperlinkType: " + value);
	}

	public int value()
	{
		return value;
	}
}
