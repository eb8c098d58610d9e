/*
 * Doughnut chart state offering three doughnut subtypes. When switching from another type, it maps
 * the pie multiple subtypes to their doughnut counterparts.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

final class DoughnutChartState extends AbstractPieChartState
{
	
	private static final ChartStyleSubtype[] subtypes = {
			ChartStyleSubtype.DOUGHNUT, ChartStyleSubtype.DOUGHNUT_MULTIPLE,
			ChartStyleSubtype.DOUGHNUT_PROPORTIONAL_MULTIPLE };
	
	
	public DoughnutChartState(ChartElement chart)
	{
		super(chart);
	}
	
	
	/**
	 * PIE_MULTIPLE maps to DOUGHNUT_MULTIPLE and PIE_PROPORTIONAL_MULTIPLE maps to
	 * DOUGHNUT_PROPORTIONAL_MULTIPLE; every other old subtype falls to the parent rule.
	 */
	protected ChartStyleSubtype getValidSubtype(ChartStyleSubtype oldSubtype)
	{
		if (oldSubtype.equals(ChartStyleSubtype.PIE_MULTIPLE))
		{
			return ChartStyleSubtype.DOUGHNUT_MULTIPLE;
		}
		if (oldSubtype.equals(ChartStyleSubtype.PIE_PROPORTIONAL_MULTIPLE))
		{
			return ChartStyleSubtype.DOUGHNUT_PROPORTIONAL_MULTIPLE;
		}
		return super.getValidSubtype(oldSubtype);
	}
	
	
	public ChartStyleSubtype[] getValidSubtypes()
	{
		return subtypes;
	}
}
