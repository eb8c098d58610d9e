// Stand-in for the report engine SDK (not served by any registry): the SubreportLink class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class SubreportLink extends ModelObject implements ISubreportLink
{
	private String linkedParameterName;
	private String mainReportFieldName;
	private String subreportFieldName;

	public String getLinkedParameterName()
	{
		return linkedParameterName;
	}

	public void setLinkedParameterName(String value)
	{
		this.linkedParameterName = value;
	}

	public String getMainReportFieldName()
	{
		return mainReportFieldName;
	}

	public void setMainReportFieldName(String value)
	{
		this.mainReportFieldName = value;
	}

	public String getSubreportFieldName()
	{
		return subreportFieldName;
	}

	public void setSubreportFieldName(String value)
	{
		this.subreportFieldName = value;
	}
}
