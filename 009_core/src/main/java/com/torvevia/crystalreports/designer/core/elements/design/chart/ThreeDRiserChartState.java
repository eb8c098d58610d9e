/*
 * Chart-type state for 3D riser charts, which offers bar, pyramid and octagon subtypes with
 * BLAChartDataValueStrategy for data values. It reports that these charts take no legend.
 * Gridlines are limited to the major-only choice on all three axes (data, group and series), and
 * series-axis gridlines are reported as available.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

import java.util.Arrays;
import java.util.List;

final class ThreeDRiserChartState extends ChartTypeState
{
    /**
     * getValidSubtypes returns this array itself, so callers must not modify it.
     */
    private static final ChartStyleSubtype[] SUB_TYPES = {
        ChartStyleSubtype.THREED_BAR,
        ChartStyleSubtype.THREED_PYRAMID,
        ChartStyleSubtype.THREED_OCTAGON};
    
    public ThreeDRiserChartState(ChartElement chart)
    {
        super(chart, new BLAChartDataValueStrategy(chart));
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.chart.ChartTypeState#canHaveLegend()
     */
    protected boolean canHaveLegend()
    {
        // Reports that a 3D riser chart never has a legend.
        return false;
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.chart.ChartTypeState#getValidDataAxisGridlines()
     */
    protected List getValidDataAxisGridlines()
    {
        // Only the GRIDLINES_MAJOR_ONLY choice is offered. The group and series axes below return
        // the same single choice.
        return Arrays.asList(GRIDLINES_MAJOR_ONLY);
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.chart.ChartTypeState#getValidGroupAxisGridlines()
     */
    protected List getValidGroupAxisGridlines()
    {
        return Arrays.asList(GRIDLINES_MAJOR_ONLY);
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.chart.ChartTypeState#getValidSeriesAxisGridlines()
     */
    protected List getValidSeriesAxisGridlines()
    {
        return Arrays.asList(GRIDLINES_MAJOR_ONLY);
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.chart.ChartTypeState#hasSeriesAxisGridlines()
     */
    protected boolean hasSeriesAxisGridlines()
    {
        // Returning true makes the series axis report gridlines. Its allowed choices come from
        // getValidSeriesAxisGridlines above.
        return true;
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.chart.ChartTypeState#getValidSubtypes()
     */
    public ChartStyleSubtype[] getValidSubtypes()
    {
        return SUB_TYPES;
    }   
}
