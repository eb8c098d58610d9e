// Stand-in for the report engine SDK (not served by any registry): the TableJoinOperator enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.data;

public enum TableJoinOperator
{
	innerJoin(0),
	leftOuterJoin(1),
	rightOuterJoin(2),
	fullOuterJoin(3);

	private final int value;

	private TableJoinOperator(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}

	public static TableJoinOperator from_int(int value)
	{
		for (TableJoinOperator v : values())
		{
			if (v.value == value)
				return v;
		}
		throw new IllegalArgumentException("TableJoinOperator: " + value);
	}
}
