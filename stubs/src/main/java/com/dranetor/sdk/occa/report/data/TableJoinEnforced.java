// Stand-in for the report engine SDK (not served by any registry): the TableJoinEnforced enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.data;

public enum TableJoinEnforced
{
	notEnforced(0),
	from(1),
	to(2),
	both(3);

	private final int value;

	private TableJoinEnforced(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}

	public static TableJoinEnforced from_int(int value)
	{
		for (TableJoinEnforced v : values())
		{
			if (v.value == value)
				return v;
		}
		throw new IllegalArgumentException("TableJoinEnforced: " + value);
	}
}
