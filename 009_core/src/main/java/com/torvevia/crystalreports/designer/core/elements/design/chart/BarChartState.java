/*
 * Bar chart state: it uses the bar/line/area value strategy, offers plain, stacked and percent
 * subtypes, and supports depth effect and orientation.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

final class BarChartState extends ChartTypeState
{

	private static final ChartStyleSubtype[] subtypes = new ChartStyleSubtype[] {
		ChartStyleSubtype.BAR,
		ChartStyleSubtype.BAR_STACKED,
		ChartStyleSubtype.BAR_PERCENT,
	};

	public BarChartState(ChartElement chart)
	{
		super(chart, new BLAChartDataValueStrategy(chart));
	}

	protected ChartStyleSubtype getValidSubtype(ChartStyleSubtype oldSubtype)
	{
		// When switching from another chart type, stacked line, area and radar subtypes map to
		// BAR_STACKED, and percent line and area subtypes map to BAR_PERCENT. Any other subtype,
		// such as LINE_PERCENT's plain counterpart, goes to the base class.
		if (oldSubtype.equals(ChartStyleSubtype.LINE_STACKED) ||
			oldSubtype.equals(ChartStyleSubtype.AREA_STACKED) ||
			oldSubtype.equals(ChartStyleSubtype.RADAR_STACKED))
			return ChartStyleSubtype.BAR_STACKED;
		if (oldSubtype.equals(ChartStyleSubtype.LINE_PERCENT) ||
			oldSubtype.equals(ChartStyleSubtype.AREA_PERCENT))
			return ChartStyleSubtype.BAR_PERCENT;
		return super.getValidSubtype(oldSubtype);
	}

	protected boolean hasDepthEffect()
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
