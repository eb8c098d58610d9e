// Stand-in for the report engine SDK (not served by any registry): the options of a report.
package com.dranetor.sdk.occa.report.document;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class ReportOptions extends ModelObject implements IReportOptions
{
	private boolean convertDBNullToDefault;
	private boolean convertOtherNullToDefault;
	private boolean enableSelectDistinctRecords;
	private boolean showAllHeadersOnDrillDown;
	private String initialDataContext = "";
	private String initialReportPartName = "";

	public boolean getConvertDBNullToDefault()
	{
		return convertDBNullToDefault;
	}

	public void setConvertDBNullToDefault(boolean convertDBNullToDefault)
	{
		this.convertDBNullToDefault = convertDBNullToDefault;
	}

	public boolean getConvertOtherNullToDefault()
	{
		return convertOtherNullToDefault;
	}

	public void setConvertOtherNullToDefault(boolean convertOtherNullToDefault)
	{
		this.convertOtherNullToDefault = convertOtherNullToDefault;
	}

	public boolean getEnableSelectDistinctRecords()
	{
		return enableSelectDistinctRecords;
	}

	public void setEnableSelectDistinctRecords(boolean enableSelectDistinctRecords)
	{
		this.enableSelectDistinctRecords = enableSelectDistinctRecords;
	}

	public boolean getShowAllHeadersOnDrillDown()
	{
		return showAllHeadersOnDrillDown;
	}

	public void setShowAllHeadersOnDrillDown(boolean showAllHeadersOnDrillDown)
	{
		this.showAllHeadersOnDrillDown = showAllHeadersOnDrillDown;
	}

	public String getInitialDataContext()
	{
		return initialDataContext;
	}

	public void setInitialDataContext(String initialDataContext)
	{
		this.initialDataContext = initialDataContext;
	}

	public String getInitialReportPartName()
	{
		return initialReportPartName;
	}

	public void setInitialReportPartName(String initialReportPartName)
	{
		this.initialReportPartName = initialReportPartName;
	}

	private boolean enableSaveDataWithReport = true;

	public boolean getEnableSaveDataWithReport()
	{
		return enableSaveDataWithReport;
	}

	public void setEnableSaveDataWithReport(boolean enableSaveDataWithReport)
	{
		this.enableSaveDataWithReport = enableSaveDataWithReport;
	}
}
