// Stand-in for the report engine SDK (not served by any registry): a request for information about an export format.
package com.dranetor.sdk.occa.report.reportsource;

public class GetExportInfoRequestContext extends RequestContext implements IGetExportInfoRequestContext
{
	private String exportFormatName;
	private String exportInfoType;

	public GetExportInfoRequestContext(IRequestContext context)
	{
		setReportStateInfo(context.getReportStateInfo());
		setClientCapability(context.getClientCapability());
		setTotallerNodeID(context.getTotallerNodeID());
		setSubreportRequestContext(context.getSubreportRequestContext());
	}

	public String getExportFormatName()
	{
		return exportFormatName;
	}

	public void setExportFormatName(String name)
	{
		this.exportFormatName = name;
	}

	public String getExportInfoType()
	{
		return exportInfoType;
	}

	public void setExportInfoType(String type)
	{
		this.exportInfoType = type;
	}
}
