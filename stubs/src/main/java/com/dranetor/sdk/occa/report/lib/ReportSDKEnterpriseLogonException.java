// Stand-in for the report engine SDK (not served by any registry): a logon to the report's enterprise server that the
// engine could not make (the in-process stand-in has no enterprise server, so nothing throws it).
package com.dranetor.sdk.occa.report.lib;

public class ReportSDKEnterpriseLogonException extends ReportSDKLogonException
{
	public ReportSDKEnterpriseLogonException(int errorCode, String message)
	{
		super(errorCode, message);
	}
}
