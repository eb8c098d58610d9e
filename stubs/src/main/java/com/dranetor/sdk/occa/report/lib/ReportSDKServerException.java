// Stand-in for the report engine SDK (not served by any registry): an error the report server reported, with its code.
package com.dranetor.sdk.occa.report.lib;

public class ReportSDKServerException extends ReportSDKException
{
	public ReportSDKServerException(int errorCode, String message)
	{
		super(errorCode, message);
	}
}
