/*
 * Shared base for pie chart states: passes a PieChartDataValueStrategy to ChartTypeState, reports
 * a depth effect but no data axis label or axis properties, and passes property updates straight
 * to the base class.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;

abstract class AbstractPieChartState extends ChartTypeState
{

	/**
	 * Constructor.
	 * @param chart
	 */
	protected AbstractPieChartState(ChartElement chart)
	{
		super(chart, new PieChartDataValueStrategy(chart));
	}

	protected final boolean hasDataAxisLabel()
	{
		return false;
	}
	
	protected final boolean hasDataAxisProperties()
	{
		return false;
	}
	
	protected final boolean hasDepthEffect()
	{
		return true;
	}

	protected final void updateProperties(CorePropertyBag bag)
	{
		super.updateProperties(bag);
	}

}
