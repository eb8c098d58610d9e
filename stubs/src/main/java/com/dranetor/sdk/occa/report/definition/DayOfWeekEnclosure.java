// Stand-in for the report engine SDK (not served by any registry): the DayOfWeekEnclosure enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum DayOfWeekEnclosure
{
	none(0),
	parentheses(1),
	fwParentheses(2),
	squareBrackets(3),
	fwSquareBrackets(4);

	private final int value;

	private DayOfWeekEnclosure(int value)
	{
		this.value = value;
	}

	public static DayOfWeekEnclosure from_int(int value)
	{
		for (DayOfWeekEnclosure v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("DayOfWeekEnclosure: " + value);
	}

	public int value()
	{
		return value;
	}
}
