// Stand-in for the report engine SDK (not served by any registry): the exception for a cancelled engine request.
package com.dranetor.sdk.occa.report.lib;

public class ReportSDKCancelException extends ReportSDKException
{
	public ReportSDKCancelException(String message)
	{
		super(0, message);
	}
}
