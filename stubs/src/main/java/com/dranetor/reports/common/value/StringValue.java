// Stand-in for the report engine SDK (not served by any registry): a string value.
package com.dranetor.reports.common.value;

public final class StringValue implements FormulaValue
{
	private final String value;

	private StringValue(String value)
	{
		this.value = value;
	}

	public static StringValue fromString(String value)
	{
		return new StringValue(value);
	}

	public String getString()
	{
		return value;
	}

	public int getLength()
	{
		return value.length();
	}

	public FormulaValueType getFormulaValueType()
	{
		return FormulaValueType.string;
	}

	public boolean equals(Object o)
	{
		return o instanceof StringValue && ((StringValue) o).value.equals(value);
	}

	public int hashCode()
	{
		return value.hashCode();
	}

	public String toString()
	{
		return value;
	}
}
