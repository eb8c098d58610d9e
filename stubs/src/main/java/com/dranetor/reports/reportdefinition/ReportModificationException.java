// Stand-in for the report engine SDK (not served by any registry): a change to the report definition was refused.
package com.dranetor.reports.reportdefinition;

public class ReportModificationException extends Exception
{
	public ReportModificationException(String message)
	{
		super(message);
	}

	public ReportModificationException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
