// Stand-in for the report engine SDK (not served by any registry): a request for information about an export format.
package com.dranetor.sdk.occa.report.reportsource;

public interface IGetExportInfoRequestContext extends IRequestContext
{
	String getExportFormatName();

	void setExportFormatName(String name);

	String getExportInfoType();

	void setExportInfoType(String type);
}
