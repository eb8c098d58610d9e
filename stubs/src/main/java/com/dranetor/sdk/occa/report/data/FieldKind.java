// Stand-in for the report engine SDK (not served by any registry): the FieldKind enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.data;

public enum FieldKind
{
	DBField(0),
	formulaField(1),
	summaryField(2),
	specialField(3),
	groupNameField(4),
	parameterField(5),
	runningTotalField(6),
	SQLExpressionField(7);

	private final int value;

	private FieldKind(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}

	public static FieldKind from_int(int value)
	{
		for (FieldKind v : values())
		{
			if (v.value == value)
				return v;
		}
		throw new IllegalArgumentException("FieldKind: " + value);
	}
}
