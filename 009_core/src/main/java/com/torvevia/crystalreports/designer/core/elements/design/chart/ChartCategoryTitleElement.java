package com.torvevia.crystalreports.designer.core.elements.design.chart;

import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.definition.IFontColor;

/**
 * The category axis label
 * 
 */
public final class ChartCategoryTitleElement extends AbstractChartLabelElement
{
    /**
     * constructor
     * 
     * @param parent The parent chartElement
     */
    ChartCategoryTitleElement( ChartElement parent )
    {
        super( parent, CoreResources.core_property_chart_category_title );
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.chart.AbstractChartLabelElement#getIFontColorHelper()
     */
    protected IFontColor getIFontColorHelper()
    {
        // In the text options the category axis is stored as the group, so its title font is the
        // group title font.
        return getTextOptions().getGroupTitleFont();
    }

    /**
     * returns the text of this element.
     * 
     * @return the text of this element
     */
    public String getText()
    {
        // getText and setText must read and write the same group title, which
        // getTextPropertyIdentifier names.
        return getTextOptions().getGroupTitle();
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.chart.AbstractChartLabelElement#getTextPropertyIdentifier()
     */
    public PropertyIdentifier getTextPropertyIdentifier()
    {
        // This identifier must stay paired with the group title that getText and setText use.
        return PropertyIdentifier.chartCategoryTitleText;
    }

    /**
     * sets the text of this element.
     * 
     * @param text text to be set for this element
     */
    public void setText( String text )
    {
        // Writes to the shared text options, so the change applies to the chart's category title.
        getTextOptions().setGroupTitle( text );
    }
}
