/*
 * Tests the text-editing path between a report TextElement and a Swing styled document. Each test
 * either fills a TextElementStyledDocument from a text element through TextElementHelper or
 * inserts runs into one directly. It then reads the properties of a TextEditingSelection over a
 * TextEditorPane, or converts the document back into Paragraphs. The tests that need a report open
 * a MainReportDocument on a new report and close it in finally.
 */
package com.torvevia.crystalreports.designer.core.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;

import com.torvevia.crystalreports.designer.core.DocumentNameProvider;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.elements.design.DefaultElementSettings;
import com.torvevia.crystalreports.designer.core.elements.design.TextElement;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.core.property.formatting.NumberFormatProperties;
import com.torvevia.crystalreports.designer.core.property.formatting.SimpleFormattingProperties;
import com.dranetor.sdk.occa.report.application.ReportClientDocument;
import com.dranetor.sdk.occa.report.definition.IParagraphTextElement;
import com.dranetor.sdk.occa.report.definition.Paragraphs;

import javax.swing.text.SimpleAttributeSet;

import org.junit.Test;

/** The in-place text editor's selection, as the property sheet reads it. */
public class TextEditingSelectionTest {

	@Test
	public void theSelectedTextShowsTheFontSizeOfItsTextObject() throws Exception {
		// The test is skipped, not failed, when no display is available, because a TextEditorPane
		// is created below.
		assumeFalse("the editor pane needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
		MainReportDocument document = new MainReportDocument(ReportClientDocument.createReport(), new DocumentNameProvider() {
			public String getName() {
				return "Report1";
			}
		});
		try {
			// The safe defaults supply a text element holding Hello, and that element's own font
			// size is the value the selection has to report.
			TextElement text = DefaultElementSettings.createSafeDefaults(document).getDefaultTextElement("Hello");
			TextElementStyledDocument styled = new TextElementStyledDocument();
			TextElementHelper.textElementToStyleDocument(text, styled);
			TextEditorPane pane = new TextEditorPane(null);
			pane.setStyledDocument(styled);
			// The selection covers offsets 0 to 5, all five characters of Hello, so its font size
			// comes from a single run.
			Object size = new TextEditingSelection(pane, 0, 5).getProperties().get(PropertyIdentifier.fontSize).getValue();
			assertEquals(text.getProperties().get(PropertyIdentifier.fontSize).getValue(), size);
		} finally {
			document.close();
		}
	}

	@Test
	public void textAfterACarriageReturnGoesIntoTheNewParagraph() throws Exception {
		MainReportDocument document = new MainReportDocument(ReportClientDocument.createReport(), new DocumentNameProvider() {
			public String getName() {
				return "Report1";
			}
		});
		try {
			TextElement text = DefaultElementSettings.createSafeDefaults(document).getDefaultTextElement("One");
			TextElementStyledDocument styled = new TextElementStyledDocument();
			TextElementHelper.textElementToStyleDocument(text, styled);
			// A carriage return and the word Two are inserted at offset 3, right after One, with
			// the first character's attributes; converting back must give two paragraphs, the
			// first with one element and the second starting with the text Two.
			styled.insertString(3, "\rTwo", styled.getCharacterElement(0).getAttributes());
			Paragraphs paragraphs = TextElementHelper.styleDocumentToParagraphs(styled, text);
			assertEquals(2, paragraphs.size());
			assertEquals(1, paragraphs.getParagraph(0).getParagraphElements().size());
			assertEquals("Two", ((IParagraphTextElement) paragraphs.getParagraph(1).getParagraphElements().get(0)).getText());
		} finally {
			document.close();
		}
	}

	@Test
	public void selectingTwoFieldsOfDifferentFormatsLeavesEachFormatAsItWas() throws Exception {
		assumeFalse("the editor pane needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
		TextElementStyledDocument styled = new TextElementStyledDocument();
		SimpleFormattingProperties first = new SimpleFormattingProperties();
		SimpleFormattingProperties second = new SimpleFormattingProperties();
		// Each run is inserted at offset 0, so second goes in first and first ends up in front:
		// the document reads 12 in the first format followed by 12 in the second.
		for (SimpleFormattingProperties format : new SimpleFormattingProperties[] { second, first }) {
			NumberFormatProperties.addNumberFormatProperties(format);
			// Only the decimal symbol differs between the two formats: a point for first, a comma
			// for second.
			format.setValue(PropertyIdentifier.decimalSymbol, format == first ? "." : ",");
			SimpleAttributeSet attributes = new SimpleAttributeSet();
			// Each run carries its own format object under the embeddedFieldFormat attribute, and
			// the test later reads that same object.
			attributes.addAttribute("embeddedFieldFormat", format);
			styled.insertString(0, "12", attributes);
		}
		TextEditorPane pane = new TextEditorPane(null);
		pane.setStyledDocument(styled);
		// The selection over all four characters spans both formats; the selection object is not
		// kept, and only its effect on first is checked.
		new TextEditingSelection(pane, 0, 4);
		// first must still hold its point even though the selection also covered a run whose
		// symbol is a comma.
		assertEquals(".", first.getValue(PropertyIdentifier.decimalSymbol));
	}
}
