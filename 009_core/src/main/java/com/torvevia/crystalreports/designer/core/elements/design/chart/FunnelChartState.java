/*
 * Funnel chart state with the single FUNNEL subtype and the funnel data strategy. It drops the
 * data axis label and properties and keeps the depth effect.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

final class FunnelChartState extends ChartTypeState
{
	
	private static final ChartStyleSubtype[] subtypes = { ChartStyleSubtype.FUNNEL };
	
	
	public FunnelChartState(ChartElement chart)
	{
		super(chart, new FunnelChartDataValueStrategy(chart));
	}
	
	
	protected boolean hasDataAxisLabel()
	{
		return false;
	}
	
	
	protected boolean hasDataAxisProperties()
	{
		return false;
	}
	
	
	protected boolean hasDepthEffect()
	{
		return true;
	}
	
	
	public ChartStyleSubtype[] getValidSubtypes()
	{
		return subtypes;
	}
}
