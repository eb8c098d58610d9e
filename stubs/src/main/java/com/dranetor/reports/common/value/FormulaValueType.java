// Stand-in for the report engine SDK (not served by any registry): the FormulaValueType enumeration, with its integer codes.
package com.dranetor.reports.common.value;

public enum FormulaValueType
{
	number(0),
	currency(1),
	bool(2),
	date(3),
	time(4),
	dateTime(5),
	string(6),
	unknown(7),
	unknownRange(8),
	unknownArray(9),
	unknownRangeArray(10);

	private final int value;

	private FormulaValueType(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}

	public static FormulaValueType from_int(int value)
	{
		for (FormulaValueType v : values())
		{
			if (v.value == value)
				return v;
		}
		throw new IllegalArgumentException("FormulaValueType: " + value);
	}
}
