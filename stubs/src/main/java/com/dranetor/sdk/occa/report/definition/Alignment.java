// Stand-in for the report engine SDK (not served by any registry): the Alignment enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum Alignment
{
	useDefault(0),
	left(1),
	horizontalCenter(2),
	right(3),
	justified(4),
	decimal(5);

	private final int value;

	private Alignment(int value)
	{
		this.value = value;
	}

	public static Alignment from_int(int value)
	{
		for (Alignment v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("Alignment: " + value);
	}

	public int value()
	{
		return value;
	}
}
