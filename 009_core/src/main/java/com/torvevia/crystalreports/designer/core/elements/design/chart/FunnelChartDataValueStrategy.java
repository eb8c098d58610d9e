/*
 * Funnel charts never take categories. They take exactly one series under ON_CHANGE_OF_GROUP and
 * none otherwise. Under FOR_ALL_RECORDS the value count is unlimited, otherwise it is capped at
 * one, and at least one value is always required.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

final class FunnelChartDataValueStrategy extends AbstractChartDataValueStrategy
{
	
	public FunnelChartDataValueStrategy(ChartElement chartElement)
	{
		super(chartElement);
	}
	
	
	public int getMaxCategoryCount()
	{
		return 0;
	}
	
	
	public int getMaxSeriesCount()
	{
		if (getGroupType().equals(ChartGroupType.ON_CHANGE_OF_GROUP))
		{
			return 1;
		}
		return 0;
	}
	
	
	public int getMaxValueCount()
	{
		if (getGroupType().equals(ChartGroupType.FOR_ALL_RECORDS))
		{
			return Integer.MAX_VALUE;
		}
		return 1;
	}
	
	
	public int getMinCategoryCount()
	{
		return 0;
	}
	
	
	public int getMinSeriesCount()
	{
		if (getGroupType().equals(ChartGroupType.ON_CHANGE_OF_GROUP))
		{
			return 1;
		}
		return 0;
	}
	
	
	public int getMinValueCount()
	{
		return 1;
	}
	
}
