/*
 * Stores the five values of a completion entry, all fixed when it is built, and orders entries by
 * name without regard to case. The additional info repeats the description.
 */
package com.torvevia.crystalreports.designer.core.formula;

/**
 * A {@link WordEntry} holding its values.
 */
public abstract class AbstractWordEntry implements WordEntry {

	private final String name;
	private final String description;
	private final String templateString;
	private final int caretOffset;
	private final int type;

	protected AbstractWordEntry(String name, String description, String templateString, int caretOffset, int type) {
		this.name = name;
		this.description = description;
		this.templateString = templateString;
		this.caretOffset = caretOffset;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getTemplateString() {
		return templateString;
	}

	public int getCaretOffset() {
		return caretOffset;
	}

	public int getType() {
		return type;
	}

	public String getAdditionalInfo() {
		return description;
	}

	/**
	 * Entries sort by name, ignoring case.
	 */
	public int compareTo(WordEntry other) {
		// String.valueOf turns a null name into the text "null", so sorting never throws on it,
		// and "abs" sorts before "Average".
		return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(name), String.valueOf(other.getName()));
	}

	@Override
	public String toString() {
		return name;
	}
}
