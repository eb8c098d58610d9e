// Stand-in for the report engine SDK (not served by any registry): a printer name no print service has.
package com.dranetor.sdk.occa.report.lib;

public class ReportSDKPrinterNotFoundException extends ReportSDKPrinterException
{
	public ReportSDKPrinterNotFoundException(String message, Throwable cause)
	{
		super(-2147467259, message, cause);
	}
}
