// Stand-in for the report engine SDK (not served by any registry): the DateSystemDefaultType enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum DateSystemDefaultType
{
	useShortDate(0),
	useLongDate(1),
	notUsingDefaults(2);

	private final int value;

	private DateSystemDefaultType(int value)
	{
		this.value = value;
	}

	public static DateSystemDefaultType from_int(int value)
	{
		for (DateSystemDefaultType v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("DateSystemDefaultType: " + value);
	}

	public int value()
	{
		return value;
	}
}
