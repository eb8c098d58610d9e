// Stand-in for the report engine SDK (not served by any registry): the PictureType enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum PictureType
{
	unknown(0),
	bitmap(1),
	dib(2),
	wmf(3),
	emf(4),
	jpg(5),
	png(6),
	gif(7);

	private final int value;

	private PictureType(int value)
	{
		this.value = value;
	}

	public static PictureType from_int(int value)
	{
		for (PictureType v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("PictureType: " + value);
	}

	public int value()
	{
		return value;
	}
}
