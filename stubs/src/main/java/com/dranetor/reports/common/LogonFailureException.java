// Stand-in for the report engine SDK (not served by any registry): the database logon failed.
package com.dranetor.reports.common;

public class LogonFailureException extends CrystalException
{
	public LogonFailureException(String message, Throwable cause)
	{
		super("LogonFailed", message, cause);
	}
}
