package com.torvevia.crystalreports.integration.eclipse.snippets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A piece of code, often pasted into custom JSPs, that is separated logically
 * into two parts: directives and body text. <p>The directives are represented by
 * directive objects and the body text is everything that follows them.</p>
 */
public class Snippet 
{
	/**
	 * Contains objects representing the directives that precede the body text in the
	 * code snippet.  Can be an empty list but is never null.
	 *
	 */
	final private List<JSPSyntax.Directive> directives;
	
	/**
	 * The body text of the snippet (i.e. everything that follows the directives).
	 */
	final private String bodyText;
	
	/**
	 * Creates a new Snippet containing the given directive and body text.
	 * @param directive the directive of the snippet
	 * @param bodyText the body text of the snippet
	 */
	public Snippet(JSPSyntax.Directive directive, String bodyText) {
		// The single directive must not be null. It is stored as-is in the list rather than
		// filtered out.
		this(Collections.singletonList(directive), bodyText);
	}

	/**
	 * Creates a new Snippet containing the given directives and body text.
	 * @param directives the directives of the snippet (possibly null or empty)
	 * @param bodyText the body text of the snippet
	 */
	public Snippet(List<JSPSyntax.Directive> directives, String bodyText) {
		// A null list becomes the empty list, so the directives field is never null.
		if (directives == null) {
			this.directives = Collections.emptyList();
		} else {
			// The list is copied, so later changes to the caller's list do not change this
			// snippet.
			this.directives = new ArrayList<JSPSyntax.Directive>(directives);
		}
		this.bodyText = bodyText;
	}

	/**
	 * Returns the directives contained in the snippet.
	 * @return the directives that are in the code snippet (can be an empty list but never <code>null</code>).
	 */
	public List<JSPSyntax.Directive> getDirectives() {
		// A fresh copy is returned, so callers cannot modify the snippet's directives.
		return new ArrayList<JSPSyntax.Directive>(directives);
	}

	/**
	 * Returns the body text, the sequence of characters that follows the JSP
	 * directives within the snippet.
	 * @return the body text
	 */
	public String getBodyText() {
		return bodyText;
	}

	/**
	 * Joins the source text of the directives and the body text together.
	 * @return the directives and body text as a single string
	 */
	private String toSourceText() {
		StringBuilder sb = new StringBuilder();
		for (JSPSyntax.Directive directive : directives) {
			sb.append(directive.toSourceText());
		}
		// Directive text comes first and body text last, matching the order used when inserting
		// the snippet into a page.
		sb.append(bodyText);
		return sb.toString();	
	}
	
	/**
	 * Returns the source text corresponding to {@link Snippet#toSourceText()} but replaces
	 * all line-delimiters with <code>lineDelimiter</code>.
	 * @param lineDelimiter the string to use as line-delimiters
	 * @return the source text with <code>lineDelimiter</code> in place of the original
	 * line delimiters
	 */
	public String toSourceText(String lineDelimiter) {
		// \r\n is listed before \r, so a Windows line ending becomes one delimiter rather than
		// two. For example, "a\r\nb" with "\n" gives "a\nb".
		final String lineEndingsRegexp = "\\r\\n|\\r|\\n";
		return toSourceText().replaceAll(lineEndingsRegexp, lineDelimiter);
	}
}
