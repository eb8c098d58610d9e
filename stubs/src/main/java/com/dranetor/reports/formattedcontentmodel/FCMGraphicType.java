// Stand-in for the report engine SDK (not served by any registry): the kinds of formatted graphic objects.
package com.dranetor.reports.formattedcontentmodel;

public enum FCMGraphicType
{
	chart(0),
	map(1),
	blobField(2),
	picture(3),
	oleObject(4);

	private final int value;

	private FCMGraphicType(int value)
	{
		this.value = value;
	}

	public static FCMGraphicType from_int(int value)
	{
		for (FCMGraphicType v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("FCMGraphicType: " + value);
	}

	public int value()
	{
		return value;
	}
}
