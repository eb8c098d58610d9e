/*
 * Gauge chart state with the single GAUGE subtype, the BLA data strategy and no data axis label.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

final class GaugeChartState extends ChartTypeState
{
	private static final ChartStyleSubtype[] subtypes = { ChartStyleSubtype.GAUGE };
	
	public GaugeChartState(ChartElement chart)
	{
		super(chart,new BLAChartDataValueStrategy(chart));

	}
	
	protected boolean hasDataAxisLabel()
	{
		return false;
	}
	

	public ChartStyleSubtype[] getValidSubtypes()
	{
		return subtypes;
	}
}
