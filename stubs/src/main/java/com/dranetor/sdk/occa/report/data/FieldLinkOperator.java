// Stand-in for the report engine SDK (not served by any registry): the FieldLinkOperator enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.data;

public enum FieldLinkOperator
{
	equalLink(0),
	greaterThanLink(1),
	greaterOrEqualLink(2),
	lessThanLink(3),
	lessOrEqualLink(4),
	notEqualLink(5);

	private final int value;

	private FieldLinkOperator(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}

	public static FieldLinkOperator from_int(int value)
	{
		for (FieldLinkOperator v : values())
		{
			if (v.value == value)
				return v;
		}
		throw new IllegalArgumentException("FieldLinkOperator: " + value);
	}
}
