// Stand-in for the report engine SDK (not served by any registry): the StringFieldFormatConditionFormulaType enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum StringFieldFormatConditionFormulaType
{
	textFormat(0),
	readingOrder(1);

	private final int value;

	private StringFieldFormatConditionFormulaType(int value)
	{
		this.value = value;
	}

	public static StringFieldFormatConditionFormulaType from_int(int value)
	{
		for (StringFieldFormatConditionFormulaType v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("StringFieldFormatConditionFormulaType: " + value);
	}

	public int value()
	{
		return value;
	}
}
