package com.torvevia.crystalreports.designer.core.elements.design.chart;

import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.definition.IFontColor;

/**
 * The model for a Chart's subtitle.
 */
public final class ChartSubtitleElement extends AbstractChartLabelElement
{
    /**
     * Creates a new instance of <code>ChartSubtitleElement</code>
     * 
     * @param parent The parent of this element
     */
    ChartSubtitleElement(ChartElement parent)
    {
        // The resource passed to the superclass names this label in the property UI, keeping it
        // apart from the title.
        super(parent, CoreResources.core_property_chart_subtitle);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected IFontColor getIFontColorHelper()
    {
        // Only the subtitle font is read here; the title and subtitle elements share the chart's
        // text options and differ only in which font and text accessors they call.
        return getTextOptions().getSubtitleFont();
    }

    /**
     * {@inheritDoc}
     */
    public String getText()
    {
        return getTextOptions().getSubtitle();
    }

    /**
     * {@inheritDoc}
     */
    public PropertyIdentifier getTextPropertyIdentifier()
    {
        return PropertyIdentifier.chartSubtitleText;
    }

    /**
     * {@inheritDoc}
     */
    public void setText(String text)
    {
        // This writes into the chart's shared text options object, so the change lands on the same
        // options the title element uses.
        getTextOptions().setSubtitle(text);
    }
}
