// Stand-in for the report engine SDK (not served by any registry): a number value.
package com.dranetor.reports.common.value;

public class NumberValue extends NumericValue
{
	protected NumberValue(double value)
	{
		super(value);
	}

	public static NumberValue fromDouble(double value)
	{
		return new NumberValue(value);
	}

	public FormulaValueType getFormulaValueType()
	{
		return FormulaValueType.number;
	}
}
