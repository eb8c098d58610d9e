// Stand-in for the report engine SDK (not served by any registry): a database connection the engine could not open (wrong location, user or password).
package com.dranetor.sdk.occa.report.lib;

public class ReportSDKConnectionFailureException extends ReportSDKException
{
	public ReportSDKConnectionFailureException(int errorCode, String message, Throwable cause)
	{
		super(errorCode, message, cause);
	}
}
