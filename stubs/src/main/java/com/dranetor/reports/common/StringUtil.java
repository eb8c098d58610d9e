// Stand-in for the report engine SDK (not served by any registry): string helpers.
package com.dranetor.reports.common;

public final class StringUtil
{
	public static final String EMPTY_STRING = "";

	private StringUtil()
	{
	}
}
