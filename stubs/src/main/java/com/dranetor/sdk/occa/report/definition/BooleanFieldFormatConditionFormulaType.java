// Stand-in for the report engine SDK (not served by any registry): the BooleanFieldFormatConditionFormulaType enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum BooleanFieldFormatConditionFormulaType
{
	outputFormat(0);

	private final int value;

	private BooleanFieldFormatConditionFormulaType(int value)
	{
		this.value = value;
	}

	public static BooleanFieldFormatConditionFormulaType from_int(int value)
	{
		for (BooleanFieldFormatConditionFormulaType v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("BooleanFieldFormatConditionFormulaType: " + value);
	}

	public int value()
	{
		return value;
	}
}
