/*
 * Gantt chart state with the single GANTT subtype and the Gantt data strategy. It has no data axis
 * properties and keeps the depth effect.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

final class GanttChartState extends ChartTypeState
{
	
	private static final ChartStyleSubtype[] subtypes = { ChartStyleSubtype.GANTT };
	
	
	
	public GanttChartState(ChartElement chart)
	{
		super(chart,new GanttChartDataValueStrategy(chart));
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
