// Stand-in for the report engine SDK (not served by any registry): rows pushed into a report table by the application.
package com.dranetor.reports.common.data;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public interface CrystalResultSet
{
	ResultSetMetaData getMetaData() throws SQLException;

	/** Moves to the next row; false after the last. */
	boolean next() throws SQLException;

	/** The value of the column (from 1) in the current row. */
	Object getObject(int column) throws SQLException;
}
