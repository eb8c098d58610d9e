package com.torvevia.crystalreports.designer.core.transfer.html;

import com.torvevia.crystalreports.designer.core.elements.design.TextElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedTextElement;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.dranetor.reports.common.Twip;
import com.dranetor.reports.formattedcontentmodel.IFCMFontInfo;
import com.dranetor.reports.formattedcontentmodel.IFCMTextElement;
import com.dranetor.reports.formattedcontentmodel.IFCMTextLine;
import com.dranetor.reports.formattedcontentmodel.IFCMTextParagraph;
import com.dranetor.sdk.occa.report.definition.FontStyle;
import com.dranetor.sdk.occa.report.definition.IFont;
import com.dranetor.sdk.occa.report.definition.IFontColor;
import com.dranetor.sdk.occa.report.definition.IParagraphElement;
import com.dranetor.sdk.occa.report.definition.IParagraphFieldElement;
import com.dranetor.sdk.occa.report.definition.IParagraphTextElement;
import com.dranetor.sdk.occa.report.definition.ITextObject;
import com.dranetor.sdk.occa.report.definition.ParagraphElements;
import com.dranetor.sdk.occa.report.definition.Paragraphs;

import java.util.List;
import java.util.Map;

/**
 * Creates the HTML for design time and formatted time text objects.
 * 
 */
class TextElementHTMLBuilder extends ElementHTMLBuilder
{
	/**
	 * Creates an HTML generator for a design time text field
	 */
	TextElementHTMLBuilder(TextElement element)
	{
		super(element);
	}

	/**
	 * Creates an HTML generator for a formatted time text field
	 */
	TextElementHTMLBuilder(FormattedTextElement element)
	{
		super(element);
	}

	/**
	 * Generates the HTML for the background color and the text content of a design time or formatted text element.
	 */
	@Override
	void generateHTML()
	{
		assert getElement().getDocument().getEngineExecutor().dumpThreadCheck();

		// properties
		Map<PropertyIdentifier, IPropertyValue> properties = getElement().getProperties();
		// The background colour is added before any text, whichever branch below produces the
		// content.
		addValue(properties.get(PropertyIdentifier.backgroundColor), "background-color", null); //$NON-NLS-1$

		if (getElement() instanceof TextElement)
		{
			// Text Element properties
			ITextObject obj = (ITextObject)((TextElement)getElement()).getReportObject();
			Paragraphs paras = obj.getParagraphs();

			// Paragraphs are joined with no separator, so paragraph breaks are lost in the design
			// time output.
			for (int i = 0; i < paras.size(); i++)
			{
				ParagraphElements paraElts = paras.getParagraph(i).getParagraphElements();

				for (int j = 0; j < paraElts.size(); j++)
				{
					addText(processDesignTimeParagraphElement(paraElts.getParagraphElement(j)));
				}
			}
		}
		else
		{
			// Formatted time text elements
			assert getElement() instanceof FormattedTextElement;
			FormattedTextElement formattedTextElement = (FormattedTextElement)getElement();

			List<IFCMTextParagraph> paragraphs = formattedTextElement.getParagraphs();

			for (IFCMTextParagraph paragraph : paragraphs)
			{
				processTextParagraph(paragraph);
			}
		}
	}

	/**
	 * Process a text paragraph.
	 * 
	 * @param paragraph
	 * 		The paragraph to process.
	 */
	private void processTextParagraph(IFCMTextParagraph paragraph)
	{
		int textLineN;

		for (textLineN = 0; textLineN < paragraph.getTextLineCount(); textLineN++)
		{
			processTextLine(paragraph.getTextLineByIndex(textLineN));
		}
	}

	/**
	 * Process a text line.
	 * 
	 * @param line
	 * 		The line to process.
	 */
	private void processTextLine(IFCMTextLine line)
	{
		int elemN;

		for (elemN = 0; elemN < line.getElementCount(); elemN++)
		{
			processTextElement(line.getTextElementByIndex(elemN));
		}
	}

	/**
	 * Process a text element.
	 * 
	 * @param textElement
	 * 		An IFCMTextElement.
	 */
	private void processTextElement(IFCMTextElement textElement)
	{
		IFCMFontInfo fontInfo = textElement.getFont();
		// The font size in twips is converted to whole points, so 240 twips becomes 12pt.
		int fontSize = Twip.TwipsToPointsInt(fontInfo.getFontSize());

		HTMLStyleBuilder html = new HTMLStyleBuilder();

		html.addBooleanValue(fontInfo.isBold(), "font-weight", "bold"); //$NON-NLS-1$ //$NON-NLS-2$
		html.addBooleanValue(fontInfo.isItalic(), "font-style", "italic"); //$NON-NLS-1$ //$NON-NLS-2$
		// Both underline and strike-out are added under text-decoration.
		html.addBooleanValue(fontInfo.isUnderlined(), "text-decoration", "underline"); //$NON-NLS-1$ //$NON-NLS-2$
		html.addBooleanValue(fontInfo.isStruckOut(), "text-decoration", "line-through"); //$NON-NLS-1$ //$NON-NLS-2$
		html.addNumericValue(fontSize, "font-size", "pt"); //$NON-NLS-1$ //$NON-NLS-2$
		html.addStringValue(fontInfo.getFontName(), "font-family"); //$NON-NLS-1$
		html.addColorValue(fontInfo.getFontColour(), "color"); //$NON-NLS-1$

		// Finally, add the actual text content.
		html.addText(encodeText(textElement.getTextRun()));

		addText(html.toString());
	}

	/**
	 * Process a paragraph from design time.
	 * 
	 * @param elt
	 * 		The design time paragraph.
	 * @return String
	 * 		The generated HTML.
	 */
	private String processDesignTimeParagraphElement(IParagraphElement elt)
	{
		HTMLStyleBuilder html = new HTMLStyleBuilder();

		IFontColor fontColor = elt.getFontColor();
		IFont font = fontColor.getIFont();
		FontStyle style = font.getFontStyle();

		// BoldItalic counts as both bold and italic.
		boolean bold = FontStyle.Bold.equals(style) || FontStyle.BoldItalic.equals(style);
		boolean italic = FontStyle.Italic.equals(style) || FontStyle.BoldItalic.equals(style);

		html.addBooleanValue(bold, "font-weight", "bold"); //$NON-NLS-1$ //$NON-NLS-2$
		html.addBooleanValue(italic, "font-style", "italic"); //$NON-NLS-1$ //$NON-NLS-2$
		html.addBooleanValue(font.getUnderline(), "text-decoration", "underline"); //$NON-NLS-1$ //$NON-NLS-2$
		html.addBooleanValue(font.getStrikethrough(), "text-decoration", "line-through"); //$NON-NLS-1$ //$NON-NLS-2$
		// The design time font size is used in points as it stands; the formatted time branch
		// converts from twips instead.
		html.addNumericValue(font.getSize(), "font-size", "pt"); //$NON-NLS-1$ //$NON-NLS-2$
		html.addStringValue(font.getName(), "font-family"); //$NON-NLS-1$
		html.addColorValue(fontColor.getColor(), "color"); //$NON-NLS-1$

		// Finally, add the actual text content.
		if (elt instanceof IParagraphTextElement)
		{
			html.addText(encodeText(((IParagraphTextElement)elt).getText()));
		}
		else if (elt instanceof IParagraphFieldElement)
		{
			// A field element contributes its data source text, not a field value.
			html.addText(encodeText(((IParagraphFieldElement)elt).getDataSource()));
		}

		return html.toString();
	}

}
