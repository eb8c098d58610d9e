package com.torvevia.crystalreports.designer.formulapage.configuration;

import com.torvevia.crystalreports.designer.core.formula.FormulaHoverData;
import com.torvevia.crystalreports.designer.core.formula.FunctionHelpPageParser;
import com.torvevia.crystalreports.designer.core.formula.FunctionHelpPageSynopsis;
import com.torvevia.crystalreports.designer.formulapage.FormulaHelpSystem;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.dranetor.reports.common.StringUtil;

import java.io.IOException;
import java.io.StringReader;

import javax.swing.text.html.parser.ParserDelegator;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Drawable;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

// ===========================================================================
// FormulaTooltipInformationPresenter
// ===========================================================================
class FormulaTooltipInformationPresenter implements
		DefaultInformationControl.IInformationPresenter,
		DefaultInformationControl.IInformationPresenterExtension
{
	public FormulaTooltipInformationPresenter() {
	}

	// -----------------------------------------------------------------------
	/**
	 * Retrieve synopsis for keyword
	 */
	private FunctionHelpPageSynopsis generateSynopsis(String keyword) {
		if (keyword == null)
			return null;

		// A keyword without a help page yields no synopsis, and the caller then falls back to the
		// annotation or the raw hover text.
		String html = FormulaHelpSystem.getInstance()
				.getFunctionHelpPageText(keyword);
		if (html != null)
			return generateSynopsisFromFunctionHelpPage(html);

		return null;
	}

	// -----------------------------------------------------------------------
	/**
	 * Parse the function help page and return the text synopsis
	 */
	private FunctionHelpPageSynopsis generateSynopsisFromFunctionHelpPage(
			String html)
	{
		StringReader reader = new StringReader(html);
		FunctionHelpPageParser parser = new FunctionHelpPageParser();
		try {
			ParserDelegator delegator = new ParserDelegator();
			// The help page HTML is read only through the parser callbacks; a read failure yields
			// null instead of a partial synopsis.
			delegator.parse(reader, parser, true);
			return parser.getHelpTextSynopsis();
		}
		catch (IOException ex) {
		}
		return null;
	}

	// -----------------------------------------------------------------------
	/**
	 * add paragraph
	 */
	private String addParagraph(TextPresentation presentation,
			String totalStr, String paragraphName, String paragraphContents)
	{
		// An empty heading or body is skipped, but the trailing blank line is still added, so
		// paragraphs stay separated.
		if (paragraphName.length() > 0)
			totalStr = addBoldLine(presentation, totalStr, paragraphName);
		if (paragraphContents.length() > 0)
			totalStr = addNormalLine(presentation, totalStr, paragraphContents);
		totalStr = addNewLine(presentation, totalStr);
		return totalStr;
	}

	// -----------------------------------------------------------------------
	/**
	 * Add the contents of the string as a bold line
	 */
	private String addBoldLine(TextPresentation presentation,
			String totalStr, String addStr)
	{
		StyleRange style = new StyleRange();
		// The bold range starts at the current length of the text, so it has to be added before
		// addStr is appended. For example, with "ab\n" already built, "Title" is styled from
		// offset 3 for 5 characters.
		style.start = totalStr.length();
		style.length = addStr.length();
		style.fontStyle = SWT.BOLD;
		presentation.addStyleRange(style);
		totalStr += addStr;
		return addNewLine(presentation, totalStr);
	}

	// -----------------------------------------------------------------------
	/**
	 * Add the contents of the string as a normal line
	 */
	private String addNormalLine(TextPresentation presentation,
			String totalStr, String addStr)
	{
		totalStr += addStr;
		return addNewLine(presentation, totalStr);
	}

	// -----------------------------------------------------------------------
	/**
	 * Append a line break
	 */
	private String addNewLine(TextPresentation presentation, String totalStr) {
		totalStr += "\n";
		return totalStr;
	}

	/**
	 * These section headings come from the resource bundle, so their lengths, and with them the
	 * bold ranges, depend on the locale.
	 */
	private static final String SYNOPSIS_ACTION = UIBaseResources.editor_formula_tooltip_description;
	private static final String SYNOPSIS_ARGUMENTS = UIBaseResources.editor_formula_tooltip_arguments;
	private static final String SYNOPSIS_RETURNS = UIBaseResources.editor_formula_tooltip_returns;

	// -----------------------------------------------------------------------
	/**
	 * Parse the function synopsis and construct tooltip styled strings
	 */
	private String updatePresentation(TextPresentation presentation,
			FunctionHelpPageSynopsis synopsis)
	{
		if (synopsis == null)
			return null;

		// Only paragraphs with non-empty content are emitted; with a synopsis that has no content
		// at all, the result is empty instead of null.
		String out = new String();

		if (synopsis.getTitle().length() > 0
				|| synopsis.getOverloads().length() > 0)
			out = addParagraph(presentation, out, synopsis.getTitle(),
					synopsis.getOverloads());

		if (synopsis.getAction().length() > 0)
			out = addParagraph(presentation, out, SYNOPSIS_ACTION, synopsis
					.getAction());

		if (synopsis.getArguments().length() > 0)
			out = addParagraph(presentation, out, SYNOPSIS_ARGUMENTS, synopsis
					.getArguments());

		if (synopsis.getReturns().length() > 0)
			out = addParagraph(presentation, out, SYNOPSIS_RETURNS, synopsis
					.getReturns());

		return out;
	}

	// -----------------------------------------------------------------------
	/**
	 * Builds the tooltip text for the hover info, wrapped to the given width.
	 */
	public String updatePresentation(Drawable drawable, String hoverInfo,
			TextPresentation presentation, int maxWidth, int maxHeight)
	{
		// Only a Control can supply a shell font for measuring text width; other drawables get no
		// tooltip.
		if (!(drawable instanceof Control))
			return null;

		// Get the shell
		//
		Shell shell = ((Control) drawable).getShell();

		// Get the shell font
		//
		Font font = shell.getFont();

		// Get the hover data
		//
		FormulaHoverData data = new FormulaHoverData(hoverInfo);

		// Get the syntax for display
		//
		String synopsis = updatePresentation(presentation,
				generateSynopsis(data.getHoverWord()));
		String annotation = data.getAnnotation();

		// Now, if we have data to print
		//
		String out = StringUtil.EMPTY_STRING;
		// Each pass takes one line of the synopsis; a line wider than maxWidth is cut back at its
		// last space until it fits, and the rest is handled on the next pass.
		if (synopsis != null && synopsis.length() > 0) {
			while (synopsis.length() > 0) {
				// Copy the current line
				//
				int index = synopsis.indexOf('\n');

				if (index == -1)
					index = synopsis.length();

				String line = synopsis.substring(0, index);

				// If its too wide, wrap it by words until its less than the
				// width of the
				// tooltip
				//
				while (FigureUtilities.getTextWidth(line, font) >= maxWidth) {
					// Find a space in the line; get up to the space and assume
					// its small
					// enough
					//
					int spaceIndex = line.lastIndexOf(' ');
					// A line with no space cannot be wrapped further, so it is emitted even if it
					// is still wider than maxWidth.
					if (spaceIndex == -1)
						break;
					// index moves to the space, so the substring below skips that space and the
					// next pass starts at the word after it.
					index = spaceIndex;
					line = line.substring(0, index);
				}
				out += line + '\n';

				// Move on to next line
				//
				synopsis = synopsis.substring(index + 1);
			}
		}
		else if (annotation != null && annotation.length() > 0)
			out = annotation;
		else if (data.isEmpty() == true)
			out = hoverInfo;

		return out;
	}

	// -----------------------------------------------------------------------
	/**
	 * Builds the tooltip text for the hover info on the given display.
	 */
	public String updatePresentation(Display display, String hoverInfo,
			TextPresentation presentation, int maxWidth, int maxHeight)
	{
		// A Display is passed on as a Drawable; because it is not a Control, this overload always
		// returns null.
		return updatePresentation((Drawable) display, hoverInfo, presentation,
				maxWidth, maxHeight);
	}
}
