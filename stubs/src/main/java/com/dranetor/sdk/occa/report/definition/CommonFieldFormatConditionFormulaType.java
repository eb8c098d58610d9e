// Stand-in for the report engine SDK (not served by any registry): the CommonFieldFormatConditionFormulaType enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum CommonFieldFormatConditionFormulaType
{
	suppressIfDuplicated(0),
	displayString(1);

	private final int value;

	private CommonFieldFormatConditionFormulaType(int value)
	{
		this.value = value;
	}

	public static CommonFieldFormatConditionFormulaType from_int(int value)
	{
		for (CommonFieldFormatConditionFormulaType v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("CommonFieldFormatConditionFormulaType: " + value);
	}

	public int value()
	{
		return value;
	}
}
