// Stand-in for the report engine SDK (not served by any registry): the file is not a report.
package com.dranetor.reports.common;

public class InvalidReportFileException extends Exception
{
	public InvalidReportFileException(String message)
	{
		super(message);
	}

	public InvalidReportFileException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
