// Stand-in for the report engine SDK (not served by any registry): a range of values; a null end is unbounded.
package com.dranetor.reports.common.value;

public final class RangeValue implements FormulaValue
{
	private final FormulaValue start;
	private final FormulaValue end;
	private final boolean includeStart;
	private final boolean includeEnd;

	private RangeValue(FormulaValue start, FormulaValue end, boolean includeStart, boolean includeEnd)
	{
		this.start = start;
		this.end = end;
		this.includeStart = includeStart;
		this.includeEnd = includeEnd;
	}

	/** The range holding just the value. */
	public static RangeValue fromSingleValue(FormulaValue value)
	{
		return new RangeValue(value, value, true, true);
	}

	public static RangeValue fromStartAndEndValues(FormulaValue start, FormulaValue end, boolean includeStart, boolean includeEnd)
	{
		return new RangeValue(start, end, includeStart, includeEnd);
	}

	public FormulaValue getStartValue()
	{
		return start;
	}

	public FormulaValue getEndValue()
	{
		return end;
	}

	public boolean getIncludeStart()
	{
		return includeStart;
	}

	public boolean getIncludeEnd()
	{
		return includeEnd;
	}

	public FormulaValueType getFormulaValueType()
	{
		return FormulaValueType.unknownRange;
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof RangeValue))
			return false;
		RangeValue r = (RangeValue) o;
		return java.util.Objects.equals(start, r.start) && java.util.Objects.equals(end, r.end) && includeStart == r.includeStart && includeEnd == r.includeEnd;
	}

	public int hashCode()
	{
		return java.util.Objects.hash(start, end, includeStart, includeEnd);
	}

	public String toString()
	{
		return (includeStart ? "[" : "(") + start + ".." + end + (includeEnd ? "]" : ")");
	}
}
