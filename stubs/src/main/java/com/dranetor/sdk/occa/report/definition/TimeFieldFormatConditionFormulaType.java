// Stand-in for the report engine SDK (not served by any registry): the TimeFieldFormatConditionFormulaType enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum TimeFieldFormatConditionFormulaType
{
	AMPMFormat(0),
	hourFormat(1),
	minuteFormat(2),
	secondFormat(3),
	timeBase(4),
	AMString(5),
	PMString(6),
	hourMinuteSeparator(7),
	minuteSecondSeparator(8);

	private final int value;

	private TimeFieldFormatConditionFormulaType(int value)
	{
		this.value = value;
	}

	public static TimeFieldFormatConditionFormulaType from_int(int value)
	{
		for (TimeFieldFormatConditionFormulaType v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("TimeFieldFormatConditionFormulaType: " + value);
	}

	public int value()
	{
		return value;
	}
}
