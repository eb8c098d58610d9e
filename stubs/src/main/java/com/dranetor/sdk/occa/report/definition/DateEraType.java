// Stand-in for the report engine SDK (not served by any registry): the DateEraType enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum DateEraType
{
	shortEra(0),
	longEra(1),
	noEra(2);

	private final int value;

	private DateEraType(int value)
	{
		this.value = value;
	}

	public static DateEraType from_int(int value)
	{
		for (DateEraType v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("DateEraType: " + value);
	}

	public int value()
	{
		return value;
	}
}
