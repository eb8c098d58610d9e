// Stand-in for the report engine SDK (not served by any registry): a currency value.
package com.dranetor.reports.common.value;

public class CurrencyValue extends NumericValue
{
	protected CurrencyValue(double value)
	{
		super(value);
	}

	public static CurrencyValue fromDouble(double value)
	{
		return new CurrencyValue(value);
	}

	public FormulaValueType getFormulaValueType()
	{
		return FormulaValueType.currency;
	}
}
