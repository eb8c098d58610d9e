package com.torvevia.crystalreports.designer.core.elements.design.chart;

import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.dranetor.sdk.occa.report.definition.IFontColor;

/**
 * Chart Object for Series Title Text.
 * 
 */
public final class ChartSeriesTitleElement extends AbstractChartLabelElement
{

	/**
	 * @param parent
	 *            The parent of this object. Must not be null.
	 */
	ChartSeriesTitleElement(ChartElement parent)
	{
		super(parent, CoreResources.core_property_chart_series_title);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.torvevia.crystalreports.designer.core.elements.design.chart.AbstractChartLabelElement#getIFontColorHelper
	 * ()
	 */
	@Override
	protected IFontColor getIFontColorHelper()
	{
		// Series title styling comes from the chart's series title font.
		return getTextOptions().getSeriesTitleFont();
	}

	/**
	 * @return The series title text
	 */
	public String getText()
	{
		return getTextOptions().getSeriesTitle();
	}

	/**
	 * @return The property identifier of the series title text
	 */
	public PropertyIdentifier getTextPropertyIdentifier()
	{
		return PropertyIdentifier.chartSeriesTitleText;
	}

	/**
	 * @param text The new series title text
	 */
	public void setText(String text)
	{
		// The text goes straight into the chart's text options.
		getTextOptions().setSeriesTitle(text);
	}
}
