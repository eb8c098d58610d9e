// Stand-in for the report engine SDK (not served by any registry): a page is larger than the engine allows.
package com.dranetor.reports.reportdefinition;

public class PageSizeException extends Exception
{
	public PageSizeException(String message)
	{
		super(message);
	}

	public PageSizeException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
