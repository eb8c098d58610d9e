// Stand-in for the report engine SDK (not served by any registry): a database driver the engine cannot use for a report, with the reason.
package com.dranetor.sdk.occa.report.lib;

public class ReportSDKInvalidDBDriverException extends ReportSDKException
{
	private final ReportSDKError sdkError;

	public ReportSDKInvalidDBDriverException(int errorCode, String message, ReportSDKError sdkError)
	{
		super(errorCode, message);
		this.sdkError = sdkError;
	}

	public ReportSDKError getSDKError()
	{
		return sdkError;
	}
}
