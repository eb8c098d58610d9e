/*
 * Bubble chart state: pairs the three-value bubble strategy with BUBBLE as its only valid subtype.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

final class BubbleChartState extends ChartTypeState
{

	private static final ChartStyleSubtype[] subtypes =
		new ChartStyleSubtype[] { ChartStyleSubtype.BUBBLE };

	/**
	 * Constructor.
	 * @param chart
	 */
	public BubbleChartState(ChartElement chart)
	{
		super(chart, new BubbleChartDataValueStrategy(chart));
	}

	public ChartStyleSubtype[] getValidSubtypes()
	{
		return subtypes;
	}

}
