// Stand-in for the report engine SDK (not served by any registry): null-safe equality.
package com.dranetor.reports.common;

public final class EqualsUtil
{
	private EqualsUtil()
	{
	}

	public static boolean areEqual(Object a, Object b)
	{
		return a == null ? b == null : a.equals(b);
	}

	public static boolean areEqual(int a, int b)
	{
		return a == b;
	}
}
