package com.torvevia.crystalreports.designer.core.elements.design.chart;

import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.definition.IFontColor;

/**
 * The model for a Chart's title.
 */
public final class ChartTitleElement extends AbstractChartLabelElement
{
    /**
     * Creates a new instance of <code>ChartTitleElement</code>
     * 
     * @param parent The parent of this element
     */
    ChartTitleElement(ChartElement parent)
    {
        // The resource passed to the superclass names this label in the property UI, keeping it
        // apart from the subtitle.
        super(parent, CoreResources.core_property_chart_title);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected IFontColor getIFontColorHelper()
    {
        // Only the title font is read here; the subtitle element reads its own font from the same
        // shared text options.
        return getTextOptions().getTitleFont();
    }

    /**
     * {@inheritDoc}
     */
    public String getText()
    {
        return getTextOptions().getTitle();
    }

    /**
     * {@inheritDoc}
     */
    public PropertyIdentifier getTextPropertyIdentifier()
    {
        return PropertyIdentifier.chartTitleText;
    }

    /**
     * {@inheritDoc}
     */
    public void setText(String text)
    {
        // This writes the title into the chart's shared text options, the same object the subtitle
        // element modifies.
        getTextOptions().setTitle(text);
    }
}
