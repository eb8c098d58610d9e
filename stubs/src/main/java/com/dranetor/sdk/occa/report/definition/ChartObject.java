// Stand-in for the report engine SDK (not served by any registry): the ChartObject class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ReportObjectKind;

public class ChartObject extends ReportObject implements IChartObject
{
	private IChartDefinition chartDefinition = new ChartDefinition();
	private IChartStyle chartStyle = new ChartStyle();

	public IChartDefinition getChartDefinition()
	{
		return chartDefinition;
	}

	public void setChartDefinition(IChartDefinition value)
	{
		this.chartDefinition = value;
	}

	public IChartStyle getChartStyle()
	{
		return chartStyle;
	}

	public ChartObject()
	{
		super(ReportObjectKind.chart);
	}
}
