// Stand-in for the report engine SDK (not served by any registry): a print setting this Java version cannot make.
package com.dranetor.sdk.occa.report.lib;

public class ReportSDKPrinterJVMException extends ReportSDKPrinterException
{
	public ReportSDKPrinterJVMException(String message, Throwable cause)
	{
		super(-2147467259, message, cause);
	}
}
