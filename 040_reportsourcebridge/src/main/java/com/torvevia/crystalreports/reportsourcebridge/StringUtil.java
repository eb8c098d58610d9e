package com.torvevia.crystalreports.reportsourcebridge;

final class StringUtil
{
	/**
	 * Null-safe equality: two nulls are equal, a null never equals a string.
	 */
	static boolean equal(String a, String b)
	{
		return (a == null) ? (b == null) : a.equals(b);
	}
}
