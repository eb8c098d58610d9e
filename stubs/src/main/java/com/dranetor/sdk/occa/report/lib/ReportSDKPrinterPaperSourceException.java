// Stand-in for the report engine SDK (not served by any registry): a paper source (tray) the print service cannot be given.
package com.dranetor.sdk.occa.report.lib;

public class ReportSDKPrinterPaperSourceException extends ReportSDKPrinterException
{
	public ReportSDKPrinterPaperSourceException(String message, Throwable cause)
	{
		super(-2147467259, message, cause);
	}
}
