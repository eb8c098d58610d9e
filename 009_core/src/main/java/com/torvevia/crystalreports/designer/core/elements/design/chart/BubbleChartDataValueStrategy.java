/*
 * Bubble charts need exactly three values, since the minimum and maximum are both VALUES_COUNT;
 * the category, series and label rules come from the base strategy.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

/**
 * Implementation for BUBBLE chart type.
 */
final class BubbleChartDataValueStrategy extends AbstractChartDataValueStrategy
{
	
	private static final int VALUES_COUNT = 3;
	
	public BubbleChartDataValueStrategy(ChartElement chartElement)
	{
		super(chartElement);
	}

	/**
	 * @see IChartDataValueStrategy#getMaxValueCount()
	 */
	public int getMaxValueCount()
	{
		return VALUES_COUNT;
	}

	/**
	 * @see IChartDataValueStrategy#getMinValueCount()
	 */
	public int getMinValueCount()
	{
		return VALUES_COUNT;
	}

}
