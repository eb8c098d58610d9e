// Stand-in for the report engine SDK (not served by any registry): the keys of the progress status values.
package com.dranetor.reports.common.progress;

public final class JRCStatusKeys
{
	public static final String CURRENT_PAGE = "CurrentPage";
	public static final String CURRENT_RECORD = "CurrentRecord";
	public static final String TOTAL_RECORDS = "TotalRecords";
	public static final String TOTAL_STAGES = "TotalStages";
	public static final String CURRENT_STAGE = "CurrentStage";
	public static final String GOING_TO_PAGE = "GoingToPage";

	private JRCStatusKeys()
	{
	}
}
