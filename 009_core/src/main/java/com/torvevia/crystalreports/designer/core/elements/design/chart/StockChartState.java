/*
 * Stock-chart type state with the two stock subtypes, tied to a StockChartDataValueStrategy whose
 * value count follows the chosen subtype.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

final class StockChartState extends ChartTypeState
{
    private static final ChartStyleSubtype[] subtypes =
    {
        ChartStyleSubtype.STOCK_HIGH_LOW,
        ChartStyleSubtype.STOCK_HIGH_LOW_OPEN_CLOSE,
        
    };

    public StockChartState(ChartElement chart)
    {
        // Each state builds its own strategy bound to the same chart element.
        super(chart, new StockChartDataValueStrategy(chart));
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.chart.ChartTypeState#getValidSubtypes()
     */
    public ChartStyleSubtype[] getValidSubtypes()
    {
        return subtypes;
    }   
}
