// Stand-in for the report engine SDK (not served by any registry): the DateFieldFormatConditionFormulaType enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum DateFieldFormatConditionFormulaType
{
	yearFormat(0),
	monthFormat(1),
	dayFormat(2),
	dateOrder(3),
	dayOfWeekType(4),
	datePrefixSeparator(5),
	dateFirstSeparator(6),
	dateSecondSeparator(7),
	dateSuffixSeparator(8),
	dayOfWeekSeparator(9),
	dayOfWeekPosition(10),
	dayOfWeekEnclosure(11),
	systemDefaultType(12),
	eraType(13),
	calendarType(14);

	private final int value;

	private DateFieldFormatConditionFormulaType(int value)
	{
		this.value = value;
	}

	public static DateFieldFormatConditionFormulaType from_int(int value)
	{
		for (DateFieldFormatConditionFormulaType v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("DateFieldFormatConditionFormulaType: " + value);
	}

	public int value()
	{
		return value;
	}
}
