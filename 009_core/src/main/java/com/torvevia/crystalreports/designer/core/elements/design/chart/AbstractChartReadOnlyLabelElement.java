/*
 * Fixed-text chart label: its text is set once at construction, it reports no text property
 * identifier and is not editable, so the base class adds no text property; setText only trips an
 * assertion.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;

/**
 * Chart label whose text cannot be edited.
 */
abstract class AbstractChartReadOnlyLabelElement extends AbstractChartLabelElement
{
	
	private final String text;
	
	protected AbstractChartReadOnlyLabelElement(ChartElement chart, String displayName, String text)
	{
		super(chart, displayName);
		assert text != null;
		this.text = text;
	}

	/**
	 * Immutable label string.
	 */
	public final String getText()
	{
		return text;
	}
	
	public final PropertyIdentifier getTextPropertyIdentifier()
	{
		return null;
	}

	public final boolean isTextEditable()
	{
		return false;
	}

	public final void setText(String text)
	{
		assert false;
	}

}
