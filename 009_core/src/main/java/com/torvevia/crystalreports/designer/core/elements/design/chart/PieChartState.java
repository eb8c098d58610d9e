/*
 * Pie-chart type state that offers three pie subtypes. When a chart switches to this type, the two
 * multi-chart doughnut subtypes map to their pie counterparts, and any other old subtype goes to
 * the inherited rule.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

final class PieChartState extends AbstractPieChartState
{

    /**
     * getValidSubtypes returns this array itself, so every caller shares one instance.
     */
    private static final ChartStyleSubtype[] subtypes = { ChartStyleSubtype.PIE, ChartStyleSubtype.PIE_MULTIPLE,
            ChartStyleSubtype.PIE_PROPORTIONAL_MULTIPLE, };

    public PieChartState(ChartElement chart)
    {
        super(chart);
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.chart.ChartTypeState#getValidSubtype(com.torvevia.crystalreports.designer.core.elements.design.chart.ChartStyleSubtype)
     */
    protected ChartStyleSubtype getValidSubtype(ChartStyleSubtype oldSubtype)
    {
        // oldSubtype must not be null, because equals is called on it. This branch keeps the
        // multiple and proportional-multiple layouts when switching from doughnut, for example
        // DOUGHNUT_MULTIPLE becomes PIE_MULTIPLE.
        if (oldSubtype.equals(ChartStyleSubtype.DOUGHNUT_MULTIPLE))
        {
            return ChartStyleSubtype.PIE_MULTIPLE;
        }
        else if (oldSubtype.equals(ChartStyleSubtype.DOUGHNUT_PROPORTIONAL_MULTIPLE))
        {
            return ChartStyleSubtype.PIE_PROPORTIONAL_MULTIPLE;
        }

        return super.getValidSubtype(oldSubtype);
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.chart.ChartTypeState#getValidSubtypes()
     */
    public ChartStyleSubtype[] getValidSubtypes()
    {
        return subtypes;
    }

}
