// Stand-in for the report engine SDK (not served by any registry): which report parts to show, in which data context (group path).
package com.dranetor.sdk.occa.report.partsdefinition;

public class ReportPartsDefinition
{
	private String dataContext;
	private ReportPartNodes reportPartNodes = new ReportPartNodes();

	public String getDataContext()
	{
		return dataContext;
	}

	public void setDataContext(String dataContext)
	{
		this.dataContext = dataContext;
	}

	public ReportPartNodes getReportPartNodes()
	{
		return reportPartNodes;
	}

	public void setReportPartNodes(ReportPartNodes reportPartNodes)
	{
		this.reportPartNodes = reportPartNodes;
	}
}
