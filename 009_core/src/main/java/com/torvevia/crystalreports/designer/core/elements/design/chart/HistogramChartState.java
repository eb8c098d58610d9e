/*
 * Histogram chart state with the single HISTOGRAM subtype and the BLA data strategy. It has no
 * legend and supports depth effect and orientation.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

final class HistogramChartState extends ChartTypeState
{
	
	private static final ChartStyleSubtype[] subtypes = { ChartStyleSubtype.HISTOGRAM };
	
	
	public HistogramChartState(ChartElement chart)
	{
		super(chart,new BLAChartDataValueStrategy(chart));
	}
	
	
	protected boolean canHaveLegend()
	{
		return false;
	}
	
	
	protected boolean hasDepthEffect()
	{
		return true;
	}
	
	
	protected boolean hasOrientation()
	{
		return true;
	}
	
	

	public ChartStyleSubtype[] getValidSubtypes()
	{
		return subtypes;
	}
}
