// Stand-in for the report engine SDK (not served by any registry): a paper size the print service cannot be given.
package com.dranetor.sdk.occa.report.lib;

public class ReportSDKPrinterPaperSizeException extends ReportSDKPrinterException
{
	public ReportSDKPrinterPaperSizeException(String message, Throwable cause)
	{
		super(-2147467259, message, cause);
	}
}
