// Stand-in for the report engine SDK (not served by any registry): base of the column descriptions of a pushed result set.
package com.dranetor.reports.common.data;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public abstract class AbstractCrystalResultSetMetaData implements ResultSetMetaData
{
	public <T> T unwrap(Class<T> type) throws SQLException
	{
		if (type.isInstance(this))
			return type.cast(this);
		throw new SQLException("Not a " + type.getName());
	}

	public boolean isWrapperFor(Class<?> type)
	{
		return type.isInstance(this);
	}
}
