// Stand-in for the report engine SDK (not served by any registry): the ObjectFormatConditionFormulaType enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum ObjectFormatConditionFormulaType
{
	enableSuppress(0),
	enableKeepTogether(1),
	enableCloseAtPageBreak(2),
	horizontalAlignment(3),
	enableCanGrow(4),
	toolTipText(5),
	hyperlink(6),
	cssClass(7);

	private final int value;

	private ObjectFormatConditionFormulaType(int value)
	{
		this.value = value;
	}

	public static ObjectFormatConditionFormulaType from_int(int value)
	{
		for (ObjectFormatConditionFormulaType v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("ObjectFormatConditionFormulaType: " + value);
	}

	public int value()
	{
		return value;
	}
}
