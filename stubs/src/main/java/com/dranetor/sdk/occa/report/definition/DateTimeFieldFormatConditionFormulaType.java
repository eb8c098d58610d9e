// Stand-in for the report engine SDK (not served by any registry): the DateTimeFieldFormatConditionFormulaType enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum DateTimeFieldFormatConditionFormulaType
{
	dateTimeOrder(0),
	dateTimeSeparator(1);

	private final int value;

	private DateTimeFieldFormatConditionFormulaType(int value)
	{
		this.value = value;
	}

	public static DateTimeFieldFormatConditionFormulaType from_int(int value)
	{
		for (DateTimeFieldFormatConditionFormulaType v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("DateTimeFieldFormatConditionFormulaType: " + value);
	}

	public int value()
	{
		return value;
	}
}
