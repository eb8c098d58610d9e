// Stand-in for the report engine SDK (not served by any registry): why the engine refused a database driver.
package com.dranetor.sdk.occa.report.lib;

public enum ReportSDKError
{
	direct2DataReportNotSupported, driverNotFound
}
