/*
 * Line chart state with plain, stacked and percent subtypes, markers and orientation, using the
 * BLA data strategy.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

final class LineChartState extends ChartTypeState
{
	
	private static final ChartStyleSubtype[] subtypes = {
			ChartStyleSubtype.LINE, ChartStyleSubtype.LINE_STACKED,
			ChartStyleSubtype.LINE_PERCENT };
	
	
	public LineChartState(ChartElement chart)
	{
		super(chart, new BLAChartDataValueStrategy(chart));
	}
	
	
	/**
	 * Stacked bar, area and radar subtypes become LINE_STACKED, and percent bar and area subtypes
	 * become LINE_PERCENT, so a chart keeps its stacking style when switched to a line chart.
	 * Anything else goes to the parent rule.
	 */
	protected ChartStyleSubtype getValidSubtype(ChartStyleSubtype oldSubtype)
	{
		if (oldSubtype.equals(ChartStyleSubtype.BAR_STACKED)
				|| oldSubtype.equals(ChartStyleSubtype.AREA_STACKED)
				|| oldSubtype.equals(ChartStyleSubtype.RADAR_STACKED))
		{
			return ChartStyleSubtype.LINE_STACKED;
		}
		else if (oldSubtype.equals(ChartStyleSubtype.BAR_PERCENT)
				|| oldSubtype.equals(ChartStyleSubtype.AREA_PERCENT))
		{
			return ChartStyleSubtype.LINE_PERCENT;
		}
		else
		{
			return super.getValidSubtype(oldSubtype);
		}
	}
	
	
	protected boolean hasMarker()
	{
		return true;
	}
	
	
	protected boolean hasOrientation()
	{
		return true;
	}
	
	
	public ChartStyleSubtype[] getValidSubtypes()
	{
		return subtypes;
	}
}
