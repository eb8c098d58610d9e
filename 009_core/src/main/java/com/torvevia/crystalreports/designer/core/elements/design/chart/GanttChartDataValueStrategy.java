/*
 * Gantt charts accept only date-typed values and only FOR_EACH_RECORD grouping, with no categories
 * and no series. Under that grouping exactly two values are required.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

import com.torvevia.crystalreports.designer.core.elements.fields.FieldHelper;
import com.dranetor.sdk.occa.report.data.FieldValueType;

final class GanttChartDataValueStrategy extends AbstractChartDataValueStrategy
{
	private static final ChartGroupType[] GROUP_TYPES = new ChartGroupType[] { ChartGroupType.FOR_EACH_RECORD };
	
	public GanttChartDataValueStrategy(ChartElement chartElement)
	{
		super(chartElement);	
	}
	
	public boolean isValidValueType(FieldValueType type) 
	{
		return FieldHelper.isDateType(type);
	}
		
	public int getMaxCategoryCount()
	{
		return 0;
	}
	
	public int getMaxSeriesCount()
	{
		return 0;
	}
	
	/**
	 * Any group type other than FOR_EACH_RECORD gives 0, although getValidGroupTypes offers only
	 * that one.
	 */
	public int getMaxValueCount()
	{
		if (getGroupType().equals(ChartGroupType.FOR_EACH_RECORD))
		{
			return 2;
		}
		return 0;
	}
	
	public int getMinCategoryCount()
	{
		return 0;
	}
	
	
	/**
	 * Minimum equals maximum, so the value count is fixed, for example at 2 under FOR_EACH_RECORD.
	 */
	public int getMinValueCount()
	{
		return getMaxValueCount();
	}
	
	public ChartGroupType[] getValidGroupTypes()
	{
		return GROUP_TYPES;
	}
	
}
