package com.torvevia.crystalreports.designer.core.elements.design.chart;

import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.definition.IFontColor;

/**
 * The label whose text is the label of the data axis.
 * 
 */
public final class ChartDataAxisLabelElement extends AbstractChartReadOnlyLabelElement
{   
    /**
     * @param parent The parent chartElement
     */
    ChartDataAxisLabelElement( ChartElement parent )
    {
        // The text passed is empty because this label is read-only; this class supplies only its
        // font.
        super( parent, CoreResources.core_property_chart_data_axis_label, StringUtil.EMPTY_STRING );
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.chart.AbstractChartReadOnlyLabelElement#getIFontColorHelper()
     */
    protected IFontColor getIFontColorHelper()
    {
        // Data axis labels use the data label font from the chart's text options.
        return getTextOptions().getDataLabelFont();
    }
}
