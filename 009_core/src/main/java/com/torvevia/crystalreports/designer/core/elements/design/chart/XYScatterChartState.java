/*
 * Scatter-chart type state with the single SCATTER subtype, paired with a strategy that requires
 * exactly two values.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

final class XYScatterChartState extends ChartTypeState
{
    private static final ChartStyleSubtype[] subtypes =
    {
        ChartStyleSubtype.SCATTER,
    };        
    
    public XYScatterChartState(ChartElement chart)
    {
        // Attaches the scatter strategy, which fixes the value count at two.
        super(chart, new XYScatterChartDataValueStrategy(chart));
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.chart.ChartTypeState#getValidSubtypes()
     */
    public ChartStyleSubtype[] getValidSubtypes()
    {
        return subtypes;
    }    
}
