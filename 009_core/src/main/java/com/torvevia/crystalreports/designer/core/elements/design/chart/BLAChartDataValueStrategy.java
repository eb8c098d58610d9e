/*
 * Value limits for bar, line and area charts: at least one value, capped at one once groups and
 * series together exceed one.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

/**
 * Implementation for bar, line & area (BLA) chart types.
 */
final class BLAChartDataValueStrategy extends AbstractChartDataValueStrategy
{
	
	public BLAChartDataValueStrategy(ChartElement chartElement)
	{
		super(chartElement);
	}

	/**
	 * @see IChartDataValueStrategy#getMaxValueCount()
	 */
	public int getMaxValueCount()
	{
		// One group plus one series give 2 > 1, which caps values at 1; a single group alone
		// leaves the count unlimited.
		if (getChartObject().getChartDefinition().getGroups().size() + getChartObject().getChartDefinition().getSeries().size() > 1)
			return 1;
		else
			return Integer.MAX_VALUE;		
	}
	
	/*
	 * @see IChartDataValueStrategy#getMinValueCount()
	 */
	public int getMinValueCount()
	{
		return 1;
	}

}
