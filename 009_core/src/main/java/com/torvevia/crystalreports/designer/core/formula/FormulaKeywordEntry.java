package com.torvevia.crystalreports.designer.core.formula;

/**
 * A keyword of the formula language; it is inserted as written.
 */
public class FormulaKeywordEntry extends AbstractWordEntry {

	public FormulaKeywordEntry(String name, String description, String templateString, int caretOffset) {
		// The type is always KEYWORD.
		super(name, description, templateString, caretOffset, KEYWORD);
	}
}
