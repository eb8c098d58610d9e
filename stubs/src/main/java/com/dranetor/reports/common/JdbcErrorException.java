// Stand-in for the report engine SDK (not served by any registry): the JDBC driver reported an error.
package com.dranetor.reports.common;

public class JdbcErrorException extends Exception
{
	public JdbcErrorException(String message)
	{
		super(message);
	}

	public JdbcErrorException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
