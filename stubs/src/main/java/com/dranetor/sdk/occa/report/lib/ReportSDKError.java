// Stand-in for the report engine SDK (not served by any registry): why the engine refused a database driver.
package com.dranetor.sdk.occa.report.lib;

public enum ReportSDKError implements ReportSDKException.SDKError
{
	direct2DataReportNotSupported, driverNotFound;

	/** The stand-in engine has no numeric codes for these reasons: the value is the reason's position. */
	public int value()
	{
		return ordinal();
	}
}
