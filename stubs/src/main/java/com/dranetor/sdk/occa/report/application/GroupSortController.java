// Stand-in for the report engine SDK (not served by any registry): tells which summaries groups can be sorted on.
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.ISummaryField;

public class GroupSortController
{
	private final DataDefController dataDef;

	GroupSortController(DataDefController dataDef)
	{
		this.dataDef = dataDef;
	}

	/** Groups sort top/bottom N on a summary of a group of the report that isn't a percentage. */
	public boolean canTopNSortOn(com.dranetor.sdk.occa.report.data.IField field)
	{
		if (!(field instanceof ISummaryField))
			return false;
		ISummaryField summary = (ISummaryField) field;
		return summary != null && summary.getGroup() != null && !summary.isPercentageSummary()
			&& (dataDef.definition().getGroups().contains(summary.getGroup()) || dataDef.definition().getGroups().findIndexOf(summary.getGroup()) >= 0);
	}
}
