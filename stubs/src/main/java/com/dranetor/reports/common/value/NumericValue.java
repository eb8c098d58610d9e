// Stand-in for the report engine SDK (not served by any registry): a number or currency value.
package com.dranetor.reports.common.value;

public abstract class NumericValue implements FormulaValue
{
	private final double value;

	protected NumericValue(double value)
	{
		this.value = value;
	}

	/** A number value, or a currency value when the type is currency. */
	public static NumericValue fromDouble(double value, FormulaValueType type)
	{
		return type == FormulaValueType.currency ? new CurrencyValue(value) : new NumberValue(value);
	}

	public double getDouble()
	{
		return value;
	}

	public FormulaValue coerceToNumber()
	{
		return NumberValue.fromDouble(value);
	}

	public int getInt()
	{
		return (int) Math.round(value);
	}

	public boolean equals(Object o)
	{
		return o != null && o.getClass() == getClass() && ((NumericValue) o).value == value;
	}

	public int hashCode()
	{
		return Double.hashCode(value);
	}

	public String toString()
	{
		return Double.toString(value);
	}
}
