package com.torvevia.crystalreports.designer.core.elements.design.chart;

import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.definition.IFontColor;

/**
 * The label whose text is the chart's footnote.
 * 
 */
public final class ChartFootnoteElement extends AbstractChartLabelElement
{
    /**
     * ChartFootnoteElement constructor
     * 
     * @param parent The parent chartElement
     */
    ChartFootnoteElement( ChartElement parent )
    {
        // The footnote is an editable label, unlike the read-only category and data axis labels.
        super( parent, CoreResources.core_property_chart_footnote );
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.chart.AbstractChartLabelElement#getIFontColorHelper()
     */
    protected IFontColor getIFontColorHelper()
    {
        // The footnote uses the footnote font from the chart's text options.
        return getTextOptions().getFootnoteFont();
    }

    /**
     * returns the text of this element.
     * 
     * @return the text of this element
     */
    public String getText()
    {
        // getText and setText must read and write the same footnote text, which
        // getTextPropertyIdentifier names.
        return getTextOptions().getFootnote();
    }

    /**
     * @see com.torvevia.crystalreports.designer.core.elements.design.chart.AbstractChartLabelElement#getTextPropertyIdentifier()
     */
    public PropertyIdentifier getTextPropertyIdentifier()
    {
        // This identifier must stay paired with the footnote that getText and setText use.
        return PropertyIdentifier.chartFootnoteText;
    }

    /**
     * sets the text of this element.
     * 
     * @param text text to be set for this element
     */
    public void setText( String text )
    {
        // Writes to the shared text options, so the change applies to the chart's footnote.
        getTextOptions().setFootnote( text );
    }
}
