// Stand-in for the report engine SDK (not served by any registry): the FontColorConditionFormulaType enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum FontColorConditionFormulaType
{
	name(0),
	color(1),
	style(2),
	size(3),
	strikeout(4),
	underline(5);

	private final int value;

	private FontColorConditionFormulaType(int value)
	{
		this.value = value;
	}

	public static FontColorConditionFormulaType from_int(int value)
	{
		for (FontColorConditionFormulaType v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("FontColorConditionFormulaType: " + value);
	}

	public int value()
	{
		return value;
	}
}
