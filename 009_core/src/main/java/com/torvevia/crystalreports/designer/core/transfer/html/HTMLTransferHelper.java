package com.torvevia.crystalreports.designer.core.transfer.html;

import com.torvevia.crystalreports.designer.core.elements.IAbstractFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.IBlobFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ITextElement;
import com.torvevia.crystalreports.designer.core.elements.design.TextElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedCrossTabElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedEmbeddedCrossTabObjectElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedOnDemandSubreportElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedTextElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.TopLeftObjectComparator;
import com.torvevia.crystalreports.designer.core.transfer.AbstractTransferHelper;
import com.torvevia.crystalreports.designer.core.util.TypesafeGenerator;
import com.dranetor.reports.formattedcontentmodel.IFCMGridObjectContainer;

import java.util.Collections;
import java.util.List;

/**
 * Transfers selections as HTML.
 */
public class HTMLTransferHelper extends AbstractTransferHelper
{
	/** Singleton instance. */
	private static final HTMLTransferHelper instance = new HTMLTransferHelper();

	/** Constructor. */
	private HTMLTransferHelper()
	{
		super();
	}

	/**
	 * Returns the singleton instance.
	 * 
	 * @return the singleton instance.
	 */
	public static HTMLTransferHelper getInstance()
	{
		return instance;
	}


	/**
	 * @see com.torvevia.crystalreports.designer.core.transfer.AbstractTransferHelper#getTransferData
	 * 
	 */
	@Override
	public Object getTransferData(List<IElement> elements)
	{
		List<? extends IElement> transferElements = elements;

		for (IElement element : transferElements)
		{
			// If there is anything in the selection that cannot be copied, don't make any selection
			if (!this.canTransfer(element))
			{
				return null;
			}
		}

		// Sort formatted objects so the HTML is in top down, left right order.
		List<FormattedReportObjectElement> formattedElements = TypesafeGenerator.getList(elements, FormattedReportObjectElement.class, true);

		if (!formattedElements.isEmpty())
		{
			Collections.sort(formattedElements, new TopLeftObjectComparator());
			transferElements = formattedElements;
		}

		// Get the HTML for the objects
		StringBuilder data = new StringBuilder();

		// Each element is followed by a line break, including the last one.
		for (IElement element : transferElements)
		{
			data.append(elementToTransferData(element));
			data.append("<br />"); //$NON-NLS-1$
		}

		// An empty selection gives null instead of an empty string.
		return (data.length() == 0) ? null : data.toString();
	}

	/**
	 * Returns the data for a single element.
	 * 
	 * @param element
	 * 		The element to extract the data from. The element must be able to be copied.
	 * @return String
	 * 		The data for this object.
	 */
	private String elementToTransferData(IElement element)
	{
		// Engine objects are read here, so this must run on the engine executor thread.
		assert element.getDocument().getEngineExecutor().dumpThreadCheck();

		if (element instanceof FormattedCrossTabElement) // Special case for cross tabs
		{
			StringBuilder gridHTML = new StringBuilder();
			IFCMGridObjectContainer gridContainer = ((FormattedCrossTabElement)element).getFormattedObject();

			// One HTML table is produced for each grid object in the container, and they are
			// joined with no separator.
			for (int gridObjN = 0; gridObjN < gridContainer.getGridObjectCount(); gridObjN++)
			{
				HTMLTable htmlTable = new HTMLTable(gridContainer.getNthGridObject(gridObjN), (FormattedCrossTabElement)element);
				gridHTML.append(htmlTable.generateHTML());
			}

			return gridHTML.toString();
		}

		HTMLStyleBuilder html;

		if (element instanceof TextElement)
		{
			// Special case for design-time text
			html = new TextElementHTMLBuilder((TextElement)element);
		}
		else if (element instanceof FormattedTextElement)
		{
			// Special case for formatted-time text
			html = new TextElementHTMLBuilder((FormattedTextElement)element);
		}
		else
		{
			// In general, used for IAbstractFieldObject and FormattedReportObjectElements, other than special cases
			// above
			html = new ElementHTMLBuilder(element);
		}

		return html.toString();
	}

	/**
	 * @see com.torvevia.crystalreports.designer.core.transfer.ITransferHelper#canTransfer
	 * 
	 */
	@Override
	public boolean canTransfer(IElement element)
	{
		// Blob fields are excluded before the type checks below, which they might otherwise pass.
		if (element instanceof IBlobFieldObjectElement)
		{
			return false;
		}

		return ((element instanceof ITextElement) || (element instanceof IAbstractFieldObjectElement) || (element instanceof FormattedOnDemandSubreportElement)
			|| (element instanceof FormattedEmbeddedCrossTabObjectElement) || (element instanceof FormattedCrossTabElement));
	}
}
