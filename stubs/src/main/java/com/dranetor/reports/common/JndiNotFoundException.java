// Stand-in for the report engine SDK (not served by any registry): a JNDI data source name is not bound.
package com.dranetor.reports.common;

public class JndiNotFoundException extends Exception
{
	public JndiNotFoundException(String message)
	{
		super(message);
	}

	public JndiNotFoundException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
