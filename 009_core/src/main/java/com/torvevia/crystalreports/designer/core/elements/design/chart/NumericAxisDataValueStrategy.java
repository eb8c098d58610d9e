/*
 * Count and category rules for numeric-axis charts. Categories and series are limited to one each,
 * and only under ON_CHANGE_OF_GROUP. The value limit depends on how many groups and series the
 * chart definition holds. A category must be numeric or a date depending on the subtype.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

import com.torvevia.crystalreports.designer.core.elements.fields.FieldHelper;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.data.ISummaryField;

public class NumericAxisDataValueStrategy extends AbstractChartDataValueStrategy
{
	
	public NumericAxisDataValueStrategy(ChartElement chartElement)
	{
		super(chartElement);
        
	}
	
	
	public int getMaxCategoryCount()
	{
		if (getGroupType().equals(ChartGroupType.ON_CHANGE_OF_GROUP))
		{
			return 1;
		}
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
	
	
	/**
	 * More than one group and series combined allows a single value: one group plus one series is
	 * 2, which gives 1. With only one group, the value count is unlimited.
	 */
	public int getMaxValueCount()
	{
		if (getChartObject().getChartDefinition().getGroups().size()
				+ getChartObject().getChartDefinition().getSeries().size() > 1)
		{
			return 1;
		}
		return Integer.MAX_VALUE;
	}
	
	
	public int getMinCategoryCount()
	{
		if (getGroupType().equals(ChartGroupType.ON_CHANGE_OF_GROUP))
		{
			return 1;
		}
		return 0;
	}
	
	
	public int getMinSeriesCount()
	{
		return 0;
	}
	
	
	public int getMinValueCount()
	{
		return 1;
	}

	
	/**
	 * A summary category is judged by the field it summarizes. NUMERIC_BAR, NUMERIC_LINE and
	 * NUMERIC_AREA need a numeric field; every other subtype, such as the date variants, needs a
	 * date field.
	 */
	public boolean isValidCategory(IField category)
	{
		if(!super.isValidCategory(category))
			return false;
		if (category instanceof ISummaryField)
		{
			category = ((ISummaryField) category).getSummarizedField();
		}
		ChartStyleSubtype subtype = getSubtype();
		if (ChartStyleSubtype.NUMERIC_BAR.equals(subtype)
				|| ChartStyleSubtype.NUMERIC_LINE.equals(subtype)
				|| ChartStyleSubtype.NUMERIC_AREA.equals(subtype))
		{
			return FieldHelper.isNumeric(category);
		}
		else
		{
			return FieldHelper.isDateField(category);
		}
	}
	
}
