/*
 * Chart-type state for 3D surface charts, with three surface subtypes. Its value limits come from
 * a ThreeDSurfaceChartDataValueStrategy, which changes with the number of groups and series. The
 * state reports no legend, allows only major gridlines on the data, group and series axes, and
 * reports that the series axis has gridlines.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

import java.util.Arrays;
import java.util.List;

final class ThreeDSurfaceChartState extends ChartTypeState
{
    /**
     * These three subtypes are the only ones offered; getValidSubtypes returns this array itself.
     */
    private static final ChartStyleSubtype[] SUB_TYPES = {ChartStyleSubtype.THREED_SURFACE,
            ChartStyleSubtype.THREED_SURFACE_WITH_SIDES, ChartStyleSubtype.THREED_SURFACE_HONEYCOMB, };


    public ThreeDSurfaceChartState(ChartElement chart)
    {
        // Attaches the surface-specific strategy, so the value-count limits follow the chart
        // definition's groups and series.
        super(chart, new ThreeDSurfaceChartDataValueStrategy(chart));
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.chart.ChartTypeState#canHaveLegend()
     */
    protected boolean canHaveLegend()
    {
        // Reports that 3D surface charts never have a legend.
        return false;
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.chart.ChartTypeState#getValidDataAxisGridlines()
     */
    protected List getValidDataAxisGridlines()
    {
        // Only GRIDLINES_MAJOR_ONLY is allowed here, and the same holds for the group and series
        // axes below.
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
        // Returns true so the series axis is treated as having gridlines, limited to the
        // major-only list above.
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
