// Stand-in for the report engine SDK (not served by any registry): the query engine failed to read the data.
package com.dranetor.reports.common;

public class QueryEngineException extends Exception
{
	public QueryEngineException(String message)
	{
		super(message);
	}

	public QueryEngineException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
