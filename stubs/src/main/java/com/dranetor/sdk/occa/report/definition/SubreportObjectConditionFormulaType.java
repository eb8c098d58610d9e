// Stand-in for the report engine SDK (not served by any registry): the SubreportObjectConditionFormulaType enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum SubreportObjectConditionFormulaType
{
	onDemandCaption(0),
	previewTabCaption(1);

	private final int value;

	private SubreportObjectConditionFormulaType(int value)
	{
		this.value = value;
	}

	public static SubreportObjectConditionFormulaType from_int(int value)
	{
		for (SubreportObjectConditionFormulaType v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("SubreportObjectConditionFormulaType: " + value);
	}

	public int value()
	{
		return value;
	}
}
