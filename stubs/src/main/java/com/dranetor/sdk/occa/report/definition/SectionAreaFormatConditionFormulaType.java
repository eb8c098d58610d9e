// Stand-in for the report engine SDK (not served by any registry): the SectionAreaFormatConditionFormulaType enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum SectionAreaFormatConditionFormulaType
{
	enableSuppress(0),
	enableKeepTogether(1),
	enableNewPageBefore(2),
	enableNewPageAfter(3),
	enableResetPageNumberAfter(4),
	enablePrintAtBottomOfPage(5),
	enableSuppressIfBlank(6),
	enableUnderlaySection(7),
	backgroundColor(8);

	private final int value;

	private SectionAreaFormatConditionFormulaType(int value)
	{
		this.value = value;
	}

	public static SectionAreaFormatConditionFormulaType from_int(int value)
	{
		for (SectionAreaFormatConditionFormulaType v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("SectionAreaFormatConditionFormulaType: " + value);
	}

	public int value()
	{
		return value;
	}
}
