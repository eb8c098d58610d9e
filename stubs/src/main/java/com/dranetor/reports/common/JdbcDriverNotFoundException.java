// Stand-in for the report engine SDK (not served by any registry): the JDBC driver of a connection is not on the class path.
package com.dranetor.reports.common;

public class JdbcDriverNotFoundException extends Exception
{
	public JdbcDriverNotFoundException(String message)
	{
		super(message);
	}

	public JdbcDriverNotFoundException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
