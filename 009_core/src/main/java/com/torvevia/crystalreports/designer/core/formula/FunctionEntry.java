package com.torvevia.crystalreports.designer.core.formula;

/**
 * A built-in function of the formula language; the template holds its call syntax.
 */
public class FunctionEntry extends AbstractWordEntry {

	public FunctionEntry(String name, String description, String templateString, int caretOffset) {
		// The kind is always FUNCTION; the caret offset is passed through unchanged.
		super(name, description, templateString, caretOffset, FUNCTION);
	}
}
