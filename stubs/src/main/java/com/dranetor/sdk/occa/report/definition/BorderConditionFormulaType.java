// Stand-in for the report engine SDK (not served by any registry): the BorderConditionFormulaType enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum BorderConditionFormulaType
{
	leftLineStyle(0),
	rightLineStyle(1),
	topLineStyle(2),
	bottomLineStyle(3),
	tightHorizontal(4),
	hasDropShadow(5),
	borderColor(6),
	backgroundColor(7);

	private final int value;

	private BorderConditionFormulaType(int value)
	{
		this.value = value;
	}

	public static BorderConditionFormulaType from_int(int value)
	{
		for (BorderConditionFormulaType v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("BorderConditionFormulaType: " + value);
	}

	public int value()
	{
		return value;
	}
}
