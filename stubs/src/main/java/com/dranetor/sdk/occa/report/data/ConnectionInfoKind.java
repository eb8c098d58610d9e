// Stand-in for the report engine SDK (not served by any registry): the ConnectionInfoKind enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.data;

public enum ConnectionInfoKind
{
	CRQE(0),
	SQL(1);

	private final int value;

	private ConnectionInfoKind(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}

	public static ConnectionInfoKind from_int(int value)
	{
		for (ConnectionInfoKind v : values())
		{
			if (v.value == value)
				return v;
		}
		throw new IllegalArgumentException("ConnectionInfoKind: " + value);
	}
}
