package com.torvevia.crystalreports.designer.core.formula;

/**
 * A word entry with the values it is given.
 */
public class DefaultWordEntry extends AbstractWordEntry {

	/**
	 * A code template entry.
	 */
	public DefaultWordEntry(String name, String description, String templateString, int caretOffset) {
		// Without a type, the entry is a CODE_TEMPLATE.
		this(name, description, templateString, caretOffset, CODE_TEMPLATE);
	}

	public DefaultWordEntry(String name, String description, String templateString, int caretOffset, int type) {
		super(name, description, templateString, caretOffset, type);
	}
}
