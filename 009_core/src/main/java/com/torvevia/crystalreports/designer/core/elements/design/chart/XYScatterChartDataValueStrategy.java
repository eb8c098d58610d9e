/*
 * Data-value rules for XY scatter charts, which require exactly two values.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

final class XYScatterChartDataValueStrategy extends AbstractChartDataValueStrategy
{
    /**
     * Serves as both the minimum and the maximum, so any other count, such as 1 or 3, falls
     * outside the allowed range.
     */
    private static final int VALUES_COUNT = 2;

    public XYScatterChartDataValueStrategy(ChartElement chartElement)
    {
        super(chartElement);
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.chart.AbstractChartDataValueStrategy#getMaxValueCount()
     */
    public int getMaxValueCount()
    {
        return VALUES_COUNT;
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.chart.AbstractChartDataValueStrategy#getMinValueCount()
     */
    public int getMinValueCount()
    {
        return VALUES_COUNT;
    }
}
