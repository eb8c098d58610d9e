// Stand-in for the report engine SDK (not served by any registry): the CurrencySymbolType enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum CurrencySymbolType
{
	noSymbol(0),
	fixedSymbol(1),
	floatingSymbol(2);

	private final int value;

	private CurrencySymbolType(int value)
	{
		this.value = value;
	}

	public static CurrencySymbolType from_int(int value)
	{
		for (CurrencySymbolType v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("CurrencySymbolType: " + value);
	}

	public int value()
	{
		return value;
	}
}
