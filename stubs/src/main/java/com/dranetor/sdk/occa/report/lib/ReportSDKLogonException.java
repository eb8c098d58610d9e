// Stand-in for the report engine SDK (not served by any registry): a database logon the engine could not make.
package com.dranetor.sdk.occa.report.lib;

public class ReportSDKLogonException extends ReportSDKException
{
	public ReportSDKLogonException(int errorCode, String message)
	{
		super(errorCode, message);
	}
}
