// Stand-in for the report engine SDK (not served by any registry): the database connectivity of a report is not supported here.
package com.dranetor.reports.common;

public class DBConnectivityUnsupportedException extends Exception
{
	public DBConnectivityUnsupportedException(String message)
	{
		super(message);
	}

	public DBConnectivityUnsupportedException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
