/*
 * Data-value rules for 3D surface charts. The allowed value count is computed on each call from
 * how many groups and series the chart definition currently has. Two group types are allowed: on
 * change of group and for each record.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

final class ThreeDSurfaceChartDataValueStrategy extends AbstractChartDataValueStrategy
{
    /**
     * Returned as-is by getValidGroupTypes, so this array is shared.
     */
    private static final ChartGroupType[] GROUP_TYPES = {
        ChartGroupType.ON_CHANGE_OF_GROUP, ChartGroupType.FOR_EACH_RECORD, };


    public ThreeDSurfaceChartDataValueStrategy(ChartElement chartElement)
    {
        super(chartElement);
    }
    
    public int getMaxValueCount()
    {
        // Groups and series are added together. For example, 1 group and 1 series gives 2, which
        // is more than 1, so exactly one value is allowed. A single group with no series gives 1,
        // which leaves the maximum unbounded.
        if (getChartObject().getChartDefinition().getGroups().size() + 
                getChartObject().getChartDefinition().getSeries().size() > 1)
            return 1;
        else
            return Integer.MAX_VALUE;
    }

    public int getMinValueCount()
    {
        // Uses the same test as getMaxValueCount, so the two limits move together: with more than
        // one group-or-series, exactly 1 value is required; otherwise at least 2 values are
        // required, with no upper limit.
        if (getChartObject().getChartDefinition().getGroups().size() + 
                getChartObject().getChartDefinition().getSeries().size() > 1)
            return 1;
        else
            return 2;
    }
    
    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.chart.IChartDataValueStrategy#getValidGroupTypes()
     */
    public ChartGroupType[] getValidGroupTypes()
    {
        return GROUP_TYPES;
    }

}
