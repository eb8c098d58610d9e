// Stand-in for the report engine (not served by any registry): the report's data can't be read.
package com.torvevia.reports.reportdatainterface;

public class ReportDataInterfaceException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ReportDataInterfaceException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
