/*
 * Fallback chart-type state whose single subtype is UNKNOWN. It uses BLAChartDataValueStrategy for
 * data values and hands all subtype remapping to the superclass.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

final class UnknownChartState extends ChartTypeState
{
    /**
     * A one-element array that getValidSubtypes returns directly.
     */
    private static final ChartStyleSubtype[] subtypes =
        {
          ChartStyleSubtype.UNKNOWN,
        };     
    
    public UnknownChartState(ChartElement chart)
    {
        super(chart, new BLAChartDataValueStrategy(chart));
    }
    
    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.chart.ChartTypeState#getValidSubtype(com.torvevia.crystalreports.designer.core.elements.design.chart.ChartStyleSubtype)
     */
    protected ChartStyleSubtype getValidSubtype(ChartStyleSubtype oldSubtype)
    {
        // Adds nothing; it only calls the inherited rule with the same argument.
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
