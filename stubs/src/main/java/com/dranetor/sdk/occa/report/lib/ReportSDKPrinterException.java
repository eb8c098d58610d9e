// Stand-in for the report engine SDK (not served by any registry): a report that could not be printed or a print setting
// that could not be made.
package com.dranetor.sdk.occa.report.lib;

public class ReportSDKPrinterException extends ReportSDKException
{
	public ReportSDKPrinterException(int errorCode, String message, Throwable cause)
	{
		super(errorCode, message, cause);
	}
}
