/*
 * Pie and doughnut count rules, split between the standard subtypes (PIE, DOUGHNUT) and every
 * other subtype. Standard charts under ON_CHANGE_OF_GROUP take no category and need one series.
 * Non-standard charts may use only ON_CHANGE_OF_GROUP or FOR_EACH_RECORD grouping, and their value
 * count depends on grouping and on how many groups and series the definition holds.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

final class PieChartDataValueStrategy extends AbstractChartDataValueStrategy
{
	private static final ChartGroupType[] nonStandardGroupTypes = { ChartGroupType.ON_CHANGE_OF_GROUP, ChartGroupType.FOR_EACH_RECORD };
	
	public PieChartDataValueStrategy(ChartElement chartElement)
	{
		super(chartElement);
	}
	
	/**
	 * Reads the current subtype on each call, so results follow subtype changes.
	 */
	private boolean isStandardSubtype() {
		return getSubtype().equals(ChartStyleSubtype.PIE) || getSubtype().equals(ChartStyleSubtype.DOUGHNUT);
	}
	
	public int getMaxCategoryCount()
	{
		if (getGroupType().equals(ChartGroupType.ON_CHANGE_OF_GROUP) && isStandardSubtype())
		{
			return 0;
		}
		return super.getMaxCategoryCount();
	}
	
	
	/**
	 * Standard with FOR_ALL_RECORDS gives unlimited values, and standard otherwise gives 1.
	 * Non-standard with FOR_ALL_RECORDS gives 0. Otherwise, two or more groups and series combined
	 * give 1, for example one group plus one series, and fewer give unlimited.
	 */
	public int getMaxValueCount()
	{
		if (isStandardSubtype() && getGroupType().equals(ChartGroupType.FOR_ALL_RECORDS))
		{
			return Integer.MAX_VALUE;
		}
		if (isStandardSubtype())
		{
			return 1;
		}
		else
		{
			if (getGroupType().equals(ChartGroupType.FOR_ALL_RECORDS))
			{
				return 0;
			}
			if (getChartObject().getChartDefinition().getGroups().size()
					+ getChartObject().getChartDefinition().getSeries().size() > 1)
				return 1;
		}
		return Integer.MAX_VALUE;	
	}
	
	
	public int getMinCategoryCount()
	{
		if (getGroupType().equals(ChartGroupType.ON_CHANGE_OF_GROUP) && isStandardSubtype())
		{
			return 0;
		}
		return super.getMinCategoryCount();
	}
	
	public int getMinSeriesCount()
	{
		if (getGroupType().equals(ChartGroupType.ON_CHANGE_OF_GROUP) && isStandardSubtype())
		{
			return 1;
		}
		return super.getMinSeriesCount();
	}
	
	
	/**
	 * Non-standard subtypes under FOR_ALL_RECORDS get a minimum of 0, matching their maximum of 0;
	 * every other case needs one value.
	 */
	public int getMinValueCount()
	{
		if (!isStandardSubtype() && getGroupType().equals(ChartGroupType.FOR_ALL_RECORDS))
		{
			return 0;
		}
		return 1;
	}
	
	/**
	 * Non-standard subtypes are limited to ON_CHANGE_OF_GROUP and FOR_EACH_RECORD; standard ones
	 * use the parent's list.
	 */
	public ChartGroupType[] getValidGroupTypes()
	{
		if (!isStandardSubtype())
		{
			return nonStandardGroupTypes;
		}
		return super.getValidGroupTypes();
	}
}
