// Stand-in for the report engine SDK (not served by any registry): helpers for pushed result sets.
package com.dranetor.reports.common.data;

public final class CrystalResultSets
{
	private CrystalResultSets()
	{
	}

	/** Whether the object can give a table its rows. */
	public static boolean isResultSet(Object o)
	{
		return o instanceof CrystalResultSet || o instanceof java.sql.ResultSet;
	}
}
