// Stand-in for the report engine SDK (not served by any registry): the IChartObject interface.
package com.dranetor.sdk.occa.report.definition;

public interface IChartObject extends IReportObject
{
	IChartDefinition getChartDefinition();

	void setChartDefinition(IChartDefinition value);

	IChartStyle getChartStyle();
}
