package com.torvevia.crystalreports.designer.core.formula;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Reads a function's help page (html) into a {@link FunctionHelpPageSynopsis}: the first heading is the
 * title, the text up to the next heading the function's forms; the text under a heading starting with
 * "Action", "Argument" or "Return" makes that part. Text under other headings is left out.
 */
public class FunctionHelpPageParser extends HTMLEditorKit.ParserCallback
{
	private final StringBuilder title = new StringBuilder();
	private final StringBuilder overloads = new StringBuilder();
	private final StringBuilder action = new StringBuilder();
	private final StringBuilder arguments = new StringBuilder();
	private final StringBuilder returns = new StringBuilder();

	/**
	 * Gathers the text of the open heading; it is cleared at each heading start, so no earlier
	 * heading leaks into it.
	 */
	private final StringBuilder heading = new StringBuilder();
	private boolean inHeading = false;
	/**
	 * Counts the closed headings; only the first one is taken as the title.
	 */
	private int headings = 0;
	/** Where body text goes now, null to leave it out. */
	private StringBuilder current = null;

	private static boolean isHeading(HTML.Tag tag)
	{
		return tag == HTML.Tag.H1 || tag == HTML.Tag.H2 || tag == HTML.Tag.H3 || tag == HTML.Tag.H4;
	}

	@Override
	public void handleStartTag(HTML.Tag tag, MutableAttributeSet attributes, int pos)
	{
		if (isHeading(tag))
		{
			inHeading = true;
			heading.setLength(0);
		}
		else if (tag == HTML.Tag.P || tag == HTML.Tag.LI || tag == HTML.Tag.TR || tag == HTML.Tag.PRE || tag == HTML.Tag.DIV)
			newLine();
	}

	@Override
	public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attributes, int pos)
	{
		if (tag == HTML.Tag.BR)
			newLine();
	}

	@Override
	public void handleEndTag(HTML.Tag tag, int pos)
	{
		// An end heading tag with no open heading is ignored.
		if (isHeading(tag) && inHeading)
		{
			inHeading = false;
			String text = heading.toString().trim();
			headings++;
			// Body text after the first heading, up to the next heading, goes to the overloads.
			if (headings == 1)
			{
				title.append(text);
				current = overloads;
			}
			else
			{
				// Matched by prefix and ignoring case, so "Arguments" and "Return value" also
				// count.
				String lower = text.toLowerCase();
				if (lower.startsWith("action")) //$NON-NLS-1$
					current = action;
				else if (lower.startsWith("argument")) //$NON-NLS-1$
					current = arguments;
				else if (lower.startsWith("return")) //$NON-NLS-1$
					current = returns;
				else
					current = null;
			}
		}
	}

	@Override
	public void handleText(char[] data, int pos)
	{
		// Text before the first heading is dropped, because current is still null.
		if (inHeading)
			heading.append(data);
		else if (current != null)
		{
			String text = new String(data).trim();
			if (text.length() > 0)
			{
				// Pieces of text are joined with one space, except at the start of a line; "Sum"
				// and "(x)" become "Sum (x)".
				if (current.length() > 0 && current.charAt(current.length() - 1) != '\n')
					current.append(' ');
				current.append(text);
			}
		}
	}

	private void newLine()
	{
		// Adds at most one newline and none at the start, so empty paragraphs make no blank lines.
		if (current != null && current.length() > 0 && current.charAt(current.length() - 1) != '\n')
			current.append('\n');
	}

	/**
	 * @return the synopsis of the page read so far
	 */
	public FunctionHelpPageSynopsis getHelpTextSynopsis()
	{
		// The trim removes the newline a trailing block tag leaves behind.
		return new FunctionHelpPageSynopsis(title.toString().trim(), overloads.toString().trim(), action.toString().trim(),
			arguments.toString().trim(), returns.toString().trim());
	}
}
