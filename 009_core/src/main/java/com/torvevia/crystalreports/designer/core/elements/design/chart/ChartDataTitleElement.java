package com.torvevia.crystalreports.designer.core.elements.design.chart;

import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.definition.IFontColor;

/**
 * The datavalue axis label
 * 
 */
public final class ChartDataTitleElement extends AbstractChartLabelElement
{
    /**
     * constructor
     * 
     * @param parent The parent chartElement
     */
    ChartDataTitleElement( ChartElement parent )
    {
        super( parent, CoreResources.core_property_chart_data_title );
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.chart.AbstractChartLabelElement#getIFontColorHelper()
     */
    protected IFontColor getIFontColorHelper()
    {
        // The value-axis title uses the data title font from the chart's text options.
        return getTextOptions().getDataTitleFont();
    }

    /**
     * returns the text of this element.
     * 
     * @return the text of this element
     */
    public String getText()
    {
        // getText and setText must read and write the same data title, which
        // getTextPropertyIdentifier names.
        return getTextOptions().getDataTitle();
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.chart.AbstractChartLabelElement#getTextPropertyIdentifier()
     */
    public PropertyIdentifier getTextPropertyIdentifier()
    {
        // This identifier must stay paired with the data title that getText and setText use.
        return PropertyIdentifier.chartDataTitleText;
    }

    /**
     * sets the text of this element.
     * 
     * @param text text to be set for this element
     */
    public void setText( String text )
    {
        // Writes to the shared text options, so the change applies to the chart's value-axis
        // title.
        getTextOptions().setDataTitle( text );
    }
}
