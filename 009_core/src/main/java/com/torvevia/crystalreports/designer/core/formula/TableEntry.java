package com.torvevia.crystalreports.designer.core.formula;

/**
 * A database table; the template is its name, followed by the field separator.
 */
public class TableEntry extends AbstractWordEntry {

	public TableEntry(String name, String description, String templateString, int caretOffset) {
		// The kind is always TABLE; the template and caret offset are passed through as given.
		super(name, description, templateString, caretOffset, TABLE);
	}
}
