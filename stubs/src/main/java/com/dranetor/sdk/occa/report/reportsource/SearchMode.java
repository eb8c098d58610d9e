// Stand-in for the report engine SDK (not served by any registry): the direction of a text search.
package com.dranetor.sdk.occa.report.reportsource;

public final class SearchMode
{
	public static final SearchMode forward = new SearchMode(0);
	public static final SearchMode backward = new SearchMode(1);

	private final int value;

	private SearchMode(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}
}
