package com.torvevia.crystalreports.designer.core.elements;

/**
 * How the text of the formatted pages is searched.
 */
public class SearchOptions {

	/**
	 * Both options start off: case is ignored and a hit may be part of a word.
	 */
	private boolean matchCase = false;

	private boolean matchWholeWord = false;

	/**
	 * @return whether upper and lower case letters must match
	 */
	public boolean isMatchCase() {
		return matchCase;
	}

	public void setMatchCase(boolean matchCase) {
		this.matchCase = matchCase;
	}

	/**
	 * @return whether a hit must be a whole word
	 */
	public boolean isMatchWholeWord() {
		return matchWholeWord;
	}

	public void setMatchWholeWord(boolean matchWholeWord) {
		this.matchWholeWord = matchWholeWord;
	}
}
