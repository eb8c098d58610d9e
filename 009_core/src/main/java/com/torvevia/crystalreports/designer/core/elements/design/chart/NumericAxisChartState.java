/*
 * Numeric-axis chart state with bar, line and area subtypes, each on a numeric or a date axis,
 * backed by NumericAxisDataValueStrategy. When switching type, it maps ordinary bar, line and area
 * subtypes to numeric ones. Depth effect and markers depend on whether the current subtype is a
 * line.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

final class NumericAxisChartState extends ChartTypeState
{
	
	private static final ChartStyleSubtype[] subtypes = {
			ChartStyleSubtype.NUMERIC_BAR, ChartStyleSubtype.NUMERIC_LINE,
			ChartStyleSubtype.NUMERIC_AREA,
			ChartStyleSubtype.NUMERIC_DATE_BAR,
			ChartStyleSubtype.NUMERIC_DATE_LINE,
			ChartStyleSubtype.NUMERIC_DATE_AREA, };
	
	
	public NumericAxisChartState(ChartElement chart)
	{
		super(chart, new NumericAxisDataValueStrategy(chart));
	}
	
	
	/**
	 * Every bar subtype maps to NUMERIC_BAR, every line subtype to NUMERIC_LINE, and stacked or
	 * percent area to NUMERIC_AREA. Plain AREA is not listed, so it goes to the parent rule.
	 */
	protected ChartStyleSubtype getValidSubtype(ChartStyleSubtype oldSubtype)
	{
		if (oldSubtype.equals(ChartStyleSubtype.BAR)
				|| oldSubtype.equals(ChartStyleSubtype.BAR_STACKED)
				|| oldSubtype.equals(ChartStyleSubtype.BAR_PERCENT))
		{
			return ChartStyleSubtype.NUMERIC_BAR;
		}
		else if (oldSubtype.equals(ChartStyleSubtype.LINE)
				|| oldSubtype.equals(ChartStyleSubtype.LINE_STACKED)
				|| oldSubtype.equals(ChartStyleSubtype.LINE_PERCENT))
		{
			return ChartStyleSubtype.NUMERIC_LINE;
		}
		else if (oldSubtype.equals(ChartStyleSubtype.AREA_PERCENT)
				|| oldSubtype.equals(ChartStyleSubtype.AREA_STACKED))
		{
			return ChartStyleSubtype.NUMERIC_AREA;
		}
		else
		{
			return super.getValidSubtype(oldSubtype);
		}
	}
	
	
	public ChartStyleSubtype[] getValidSubtypes()
	{
		return subtypes;
	}
	
	
	/**
	 * The two line subtypes have no depth effect and are the only ones with markers; hasMarker is
	 * its exact opposite.
	 */
	protected boolean hasDepthEffect()
	{
		ChartStyleSubtype subtype = getSubtype();
		return !ChartStyleSubtype.NUMERIC_LINE.equals(subtype)
				&& !ChartStyleSubtype.NUMERIC_DATE_LINE.equals(subtype);
	}
	
	
	protected boolean hasMarker()
	{
		ChartStyleSubtype subtype = getSubtype();
		return ChartStyleSubtype.NUMERIC_LINE.equals(subtype)
				|| ChartStyleSubtype.NUMERIC_DATE_LINE.equals(subtype);
	}
}
