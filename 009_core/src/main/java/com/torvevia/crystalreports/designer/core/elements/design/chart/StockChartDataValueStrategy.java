/*
 * Data-value rules for stock charts. The required number of values depends on the chart's current
 * subtype: high-low needs exactly two and every other subtype exactly four. The series limit is
 * fixed at zero.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

final class StockChartDataValueStrategy extends AbstractChartDataValueStrategy
{
    /**
     * Package-visible so other code in this package can read the per-subtype value counts.
     */
    static final int hiLowMaxValues = 2;
    static final int hiLowOpenCloseMaxValues = 4;
    private static final int maxSeries = 0;   

    public StockChartDataValueStrategy(ChartElement chartElement)
    {
        super(chartElement);
    }   
    
    public int getMaxSeriesCount()
    {
        return maxSeries;
    }
    
    /**
     * {@link com.torvevia.crystalreports.designer.core.elements.design.chart.AbstractChartDataValueStrategy#getMaxValueCount()}.
     */
    public int getMaxValueCount()
    {
        // Only STOCK_HIGH_LOW gets 2. STOCK_HIGH_LOW_OPEN_CLOSE, and any other subtype, gets 4.
        if (getSubtype().equals(ChartStyleSubtype.STOCK_HIGH_LOW))
        {
            return hiLowMaxValues;
        }
        
        return hiLowOpenCloseMaxValues;
    }
    
    /**
     * {@link com.torvevia.crystalreports.designer.core.elements.design.chart.AbstractChartDataValueStrategy#getMinValueCount()}.
     */
    public int getMinValueCount()
    {
        // Minimum equals maximum, so the value count must match exactly, for example 4 and only 4
        // for high-low-open-close.
        return getMaxValueCount();
    }
}
