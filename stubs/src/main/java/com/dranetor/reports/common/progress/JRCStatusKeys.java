// Stand-in for the report engine SDK (not served by any registry): the keys of the progress status values.
package com.dranetor.reports.common.progress;

public final class JRCStatusKeys
{
	public static final String CURRENT_PAGE = "CurrentPage";
	public static final String CURRENT_RECORD = "CurrentRecord";
	public static final String TOTAL_RECORDS = "TotalRecords";

	private JRCStatusKeys()
	{
	}
}
