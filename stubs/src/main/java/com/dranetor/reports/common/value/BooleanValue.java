// Stand-in for the report engine SDK (not served by any registry): a boolean value.
package com.dranetor.reports.common.value;

public final class BooleanValue implements FormulaValue
{
	public static final BooleanValue TRUE = new BooleanValue(true);
	public static final BooleanValue FALSE = new BooleanValue(false);

	private final boolean value;

	private BooleanValue(boolean value)
	{
		this.value = value;
	}

	public static BooleanValue fromBoolean(boolean value)
	{
		return value ? TRUE : FALSE;
	}

	public boolean getBoolean()
	{
		return value;
	}

	public FormulaValueType getFormulaValueType()
	{
		return FormulaValueType.bool;
	}

	public String toString()
	{
		return Boolean.toString(value);
	}
}
