// Stand-in for the report engine SDK (not served by any registry): the options of a report.
package com.dranetor.sdk.occa.report.document;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface IReportOptions extends IClone
{
	boolean getConvertDBNullToDefault();

	void setConvertDBNullToDefault(boolean convertDBNullToDefault);

	boolean getConvertOtherNullToDefault();

	void setConvertOtherNullToDefault(boolean convertOtherNullToDefault);

	boolean getEnableSelectDistinctRecords();

	void setEnableSelectDistinctRecords(boolean enableSelectDistinctRecords);

	boolean getShowAllHeadersOnDrillDown();

	void setShowAllHeadersOnDrillDown(boolean showAllHeadersOnDrillDown);

	String getInitialDataContext();

	void setInitialDataContext(String initialDataContext);

	String getInitialReportPartName();

	void setInitialReportPartName(String initialReportPartName);

	boolean getEnableSaveDataWithReport();

	void setEnableSaveDataWithReport(boolean enableSaveDataWithReport);
}
