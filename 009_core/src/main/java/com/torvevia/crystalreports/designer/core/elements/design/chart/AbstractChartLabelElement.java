/*
 * Base for chart text elements, which edit a deep copy of the chart style's text options and store
 * it back through the parent chart. The constructor takes the text options from the parent chart's
 * style. clone deep-copies them, so edits on a clone leave the live chart untouched. modify clones
 * the parent chart, installs the edited options in that clone and passes it to the parent. The
 * property bag gets text formatting properties from a TextPropertyManager and, when the text is
 * editable, a text property bridged to getText and setText.
 */
package com.torvevia.crystalreports.designer.core.elements.design.chart;

import com.torvevia.crystalreports.designer.core.elements.Element;
import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.IChartLabelElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ITextPropertyManager;
import com.torvevia.crystalreports.designer.core.elements.design.TextPropertyManager;
import com.torvevia.crystalreports.designer.core.property.BridgedPropertyValue;
import com.torvevia.crystalreports.designer.core.property.CorePropertyBag;
import com.torvevia.crystalreports.designer.core.property.IPropertyBridge;
import com.torvevia.crystalreports.designer.core.property.TransactionalPropertyBridge;
import com.dranetor.sdk.occa.report.definition.IChartObject;
import com.dranetor.sdk.occa.report.definition.IChartTextOptions;
import com.dranetor.sdk.occa.report.definition.IFontColor;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

/**
 * Base element to display chart text with common properties.
 * Convenient code factoring.
 */
abstract class AbstractChartLabelElement extends Element implements IChartLabelElement
{

	/**
	 * One static bridge serves every label, because it finds the target through getElement() on
	 * each get and set; set expects a String.
	 */
	private static final IPropertyBridge textBridge = new TransactionalPropertyBridge()
	{
		protected Object get()
		{
			return ((IChartLabelElement) getElement()).getText();
		}

		protected void set(Object value)
		{
			assert value instanceof String;
			((IChartLabelElement) getElement()).setText((String) value);
		}
	};

	private final String displayName;
	private IChartTextOptions textOptions;
	
	protected AbstractChartLabelElement(ChartElement parent, String displayName)
	{
		super(parent);
		assert parent != null;
		assert displayName != null;
		this.displayName = displayName;
		textOptions = ((IChartObject)parent.getReportObject()).getChartStyle().getTextOptions();
	}
	
	protected final IChartTextOptions getTextOptions()
	{
		return textOptions;
	}
	
	/** Clone override. */
	public AbstractChartLabelElement clone()
	{
		AbstractChartLabelElement clone = (AbstractChartLabelElement) super.clone();
		// clone(true) makes a deep copy, so property edits on this clone do not reach the live
		// chart style until modify stores them.
		clone.textOptions = (IChartTextOptions) clone.textOptions.clone(true);
		return clone;
	}
	
	/** Model store modification override. */
	protected final void modify(IElement element) throws ReportSDKException
	{
		// The parent is cast to ChartElement, so a label must be a direct child of the chart
		// element.
		ChartElement parent = (ChartElement) getParent();
		
		ChartElement newParent = parent.clone();
		
		IChartTextOptions newTextOptions =
			((AbstractChartLabelElement) element).getTextOptions();
		((IChartObject) newParent.getReportObject()).getChartStyle().setTextOptions(newTextOptions);
		
		// The whole chart clone, not just the label, is handed on, so the new text options are
		// stored as part of the chart.
		parent.modify(newParent);
	}
	
	/**
	 * Get chart element.
	 * @return chart element.
	 */
	public final ChartElement getRootMember()
	{
		return ((ChartMember) getParent()).getRootMember();
	}

	/**
	 * Get element display name.
	 * @return element display name.
	 */
	public final String getDisplayName()
	{
		return displayName;
	}

	/**
	 * Get element name.
	 * @return element name.
	 */
	public final String getName()
	{
		// Produces names such as "<chart name>:" followed by the fully qualified class name of the
		// label subclass.
		return getRootMember().getName() + ':' + getClass().getName();
	}

	public final float getMaxFontSize()
	{
		// Fixed upper limit of 128 points for label fonts.
		return 128.0F;
	}

	/**
	 * Create set of Property elements.
	 * @return set of Property elements.
	 */
	protected final CorePropertyBag createProperties()
	{
		CorePropertyBag bag = super.createProperties();
		((TextPropertyManager) getTextPropertyManager()).addTextProperties(bag);
		// Read-only labels return false here, so no text property is added and
		// getTextPropertyIdentifier is not consulted.
		if (isTextEditable())
			bag.put(new BridgedPropertyValue(getTextPropertyIdentifier(), textBridge, this));
		return bag;
	}

	/**
	 * Get text property manager.
	 * @return text property manager.
	 */
	public final ITextPropertyManager getTextPropertyManager()
	{
		// A new manager is built on each call; createProperties relies on it being a
		// TextPropertyManager for its cast.
		return new TextPropertyManager(this);
	}

	public boolean isTextEditable()
	{
		return true;
	}

	public final ITextPropertyManager.HorizontalAlignment getDefaultHorizontalAlignment()
	{
		return ITextPropertyManager.HorizontalAlignment.left;
	}

	/**
	 * Wraps the single font color in an array.
	 */
	public final IFontColor[] getIFontColor()
	{
		// The single color from the subclass is wrapped in a one-element array.
		return new IFontColor[] { getIFontColorHelper() };
	}
	
	protected abstract IFontColor getIFontColorHelper();
	
	/**
	 * Image id of element.
	 * @return element id.
	 * @see ElementImageID
	 */
	public final ElementImageID getImageID()
	{
		return ElementImageID.text;
	}

}
