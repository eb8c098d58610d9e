// Stand-in for the report engine SDK (not served by any registry): the tables of a report's database.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.ReportSDKVector;

public class Tables extends ReportSDKVector<ITable>
{
	/** The index of the table with the given alias (case-insensitive), or -1. */
	public int findByAlias(String alias)
	{
		for (int i = 0; i < size(); i++)
			if (get(i).getAlias() != null && get(i).getAlias().equalsIgnoreCase(alias))
				return i;
		return -1;
	}

	public ITable findTableByAlias(String alias)
	{
		int i = findByAlias(alias);
		return i < 0 ? null : get(i);
	}

	public ITable getTable(int index)
	{
		return get(index);
	}

	public Object clone()
	{
		return clone(true);
	}
}
