/*
 * Area chart state: it uses the bar/line/area value strategy, offers stacked and percent subtypes,
 * and supports depth effect and orientation.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

final class AreaChartState extends ChartTypeState
{
	
	private static final ChartStyleSubtype[] subtypes = new ChartStyleSubtype[] {
		ChartStyleSubtype.AREA_STACKED,
		ChartStyleSubtype.AREA_PERCENT,
	};

	public AreaChartState(ChartElement chart)
	{
		super(chart, new BLAChartDataValueStrategy(chart));
	}

	protected ChartStyleSubtype getValidSubtype(ChartStyleSubtype oldSubtype)
	{
		// A percent bar or line subtype maps to AREA_PERCENT; any other subtype, such as
		// BAR_STACKED, is passed to the base class.
		if (oldSubtype.equals(ChartStyleSubtype.BAR_PERCENT) ||
			oldSubtype.equals(ChartStyleSubtype.LINE_PERCENT))
			return ChartStyleSubtype.AREA_PERCENT;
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
