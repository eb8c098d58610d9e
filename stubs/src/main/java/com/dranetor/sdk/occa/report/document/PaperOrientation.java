// Stand-in for the report engine SDK (not served by any registry): the PaperOrientation enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.document;

public enum PaperOrientation
{
	portrait(1),
	landscape(2);

	private final int value;

	private PaperOrientation(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}

	public static PaperOrientation from_int(int value)
	{
		for (PaperOrientation v : values())
		{
			if (v.value == value)
				return v;
		}
		throw new IllegalArgumentException("PaperOrientation: " + value);
	}
}
