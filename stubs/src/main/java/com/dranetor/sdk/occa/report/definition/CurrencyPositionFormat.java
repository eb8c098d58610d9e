// Stand-in for the report engine SDK (not served by any registry): the CurrencyPositionFormat enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum CurrencyPositionFormat
{
	leadingCurrencyInsideNegative(0),
	leadingCurrencyOutsideNegative(1),
	trailingCurrencyInsideNegative(2),
	trailingCurrencyOutsideNegative(3);

	private final int value;

	private CurrencyPositionFormat(int value)
	{
		this.value = value;
	}

	public static CurrencyPositionFormat from_int(int value)
	{
		for (CurrencyPositionFormat v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("CurrencyPositionFormat: " + value);
	}

	public int value()
	{
		return value;
	}
}
