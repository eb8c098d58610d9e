// Stand-in for the report engine SDK (not served by any registry): a group in original order cannot be reused.
package com.dranetor.reports.common;

public class RecyclingOriginalOrderGroupException extends Exception
{
	public RecyclingOriginalOrderGroupException(String message)
	{
		super(message);
	}

	public RecyclingOriginalOrderGroupException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
