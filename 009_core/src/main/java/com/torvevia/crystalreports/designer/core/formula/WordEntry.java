package com.torvevia.crystalreports.designer.core.formula;

/**
 * A word offered while a formula is typed: a keyword, function, field, table or code template.
 */
public interface WordEntry extends Comparable<WordEntry> {

	/**
	 * The kinds getType returns, 0 to 5; each entry is of exactly one kind.
	 */
	int KEYWORD = 0;
	int FUNCTION = 1;
	int CUSTOM_FUNCTION = 2;
	int CODE_TEMPLATE = 3;
	int FIELD = 4;
	int TABLE = 5;

	/**
	 * @return the name shown in the list of proposals
	 */
	String getName();

	/**
	 * The text shown beside the name; for a report field, its type.
	 */
	String getDescription();

	/**
	 * @return the text inserted into the formula
	 */
	String getTemplateString();

	/**
	 * @return where the caret goes after the insert, relative to the end of the template string
	 */
	int getCaretOffset();

	/**
	 * @return the kind of entry, one of the constants of this interface
	 */
	int getType();

	/**
	 * @return more text about the entry, or null
	 */
	String getAdditionalInfo();
}
