// Stand-in for the report engine SDK (not served by any registry): the NumberFormat enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum NumberFormat
{
	standardNumberFormat(0),
	currencyNumberFormat(1),
	percentNumberFormat(2),
	magnitudeNumberFormat(3),
	scientificNumberFormat(4),
	customNumberFormat(5);

	private final int value;

	private NumberFormat(int value)
	{
		this.value = value;
	}

	public static NumberFormat from_int(int value)
	{
		for (NumberFormat v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("NumberFormat: " + value);
	}

	public int value()
	{
		return value;
	}
}
