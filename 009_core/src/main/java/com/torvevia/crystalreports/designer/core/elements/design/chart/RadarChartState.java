/*
 * Radar-chart type state that offers plain and stacked radar subtypes and uses
 * BLAChartDataValueStrategy for its data values. When another chart switches to radar, stacked
 * bar, line or area subtypes keep their stacking, and any other subtype goes to the inherited
 * rule.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

final class RadarChartState extends ChartTypeState
{
    /**
     * getValidSubtypes hands out this array directly, not a copy.
     */
    private static final ChartStyleSubtype[] subtypes =
    {   ChartStyleSubtype.RADAR,
        ChartStyleSubtype.RADAR_STACKED,
    };
    
    public RadarChartState(ChartElement chart)
    {
        super(chart, new BLAChartDataValueStrategy(chart));
    }
    
    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.chart.ChartTypeState#getValidSubtype(com.torvevia.crystalreports.designer.core.elements.design.chart.ChartStyleSubtype)
     */
    protected ChartStyleSubtype getValidSubtype(ChartStyleSubtype oldSubtype)
    {
        // Any of the three stacked subtypes maps to RADAR_STACKED, for example LINE_STACKED gives
        // RADAR_STACKED. Unstacked subtypes fall through to the superclass. A null oldSubtype
        // fails on the first equals call.
        if (oldSubtype.equals(ChartStyleSubtype.BAR_STACKED) || oldSubtype.equals(ChartStyleSubtype.LINE_STACKED) || oldSubtype.equals(ChartStyleSubtype.AREA_STACKED))
        {
            return ChartStyleSubtype.RADAR_STACKED;
        }
        
        return super.getValidSubtype(oldSubtype);
    }

    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.core.elements.design.chart.ChartTypeState#getValidSubtypes()
     */
    public ChartStyleSubtype[] getValidSubtypes()
    {
        return subtypes;
    }
}
