// Stand-in for the report engine SDK (not served by any registry): an interactive sort of a report: a field, the group it sorts in, its direction.
package com.dranetor.sdk.occa.report.reportsource;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class SortInfo extends ModelObject implements ISortInfo
{
	private int groupNumber;
	private String sortFieldName;
	private boolean ascending = true;

	public int getGroupNumber()
	{
		return groupNumber;
	}

	public void setGroupNumber(int groupNumber)
	{
		this.groupNumber = groupNumber;
	}

	public String getSortFieldName()
	{
		return sortFieldName;
	}

	public void setSortFieldName(String sortFieldName)
	{
		this.sortFieldName = sortFieldName;
	}

	public boolean getAscending()
	{
		return ascending;
	}

	public void setAscending(boolean ascending)
	{
		this.ascending = ascending;
	}

	public void setSortDirection(com.dranetor.sdk.occa.report.data.SortDirection direction)
	{
		this.ascending = direction != com.dranetor.sdk.occa.report.data.SortDirection.descendingOrder;
	}
}
