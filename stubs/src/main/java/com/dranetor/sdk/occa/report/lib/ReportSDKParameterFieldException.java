// Stand-in for the report engine SDK (not served by any registry): a parameter field of the report needs a value.
package com.dranetor.sdk.occa.report.lib;

public class ReportSDKParameterFieldException extends ReportSDKException
{
	public ReportSDKParameterFieldException(int errorCode, String message)
	{
		super(errorCode, message);
	}
}
