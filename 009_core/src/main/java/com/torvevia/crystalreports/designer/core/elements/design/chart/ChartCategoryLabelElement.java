package com.torvevia.crystalreports.designer.core.elements.design.chart;

import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.definition.IFontColor;

/**
 * The label whose text is set by the chart's category.
 * 
 */
public final class ChartCategoryLabelElement extends AbstractChartReadOnlyLabelElement
{

    /**
     * @param parent The parent chartElement
     */
    ChartCategoryLabelElement( ChartElement parent )
    {
        // The text passed is empty because this label is read-only; this class supplies only its
        // font.
        super( parent, CoreResources.core_property_chart_category_label, StringUtil.EMPTY_STRING );
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.chart.AbstractChartReadOnlyLabelElement#getIFontColorHelper()
     */
    protected IFontColor getIFontColorHelper()
    {
        // Category labels use the group label font because categories are stored as the chart's
        // groups.
        return getTextOptions().getGroupLabelFont();
    }
}
