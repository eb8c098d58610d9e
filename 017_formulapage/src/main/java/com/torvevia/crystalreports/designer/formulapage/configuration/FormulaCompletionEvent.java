package com.torvevia.crystalreports.designer.formulapage.configuration;

import com.torvevia.crystalreports.designer.core.formula.WordEntry;

import java.util.EventObject;

/**
 * it is used for notifying the completion of inserting a template string in crystal formula page.
 */
class FormulaCompletionEvent extends EventObject {
	/**
	 * Create a new FormulaCompletionEvent from the given entry.
	 * 
	 * @param source
	 *            the WordEntry object attached to this event
	 */
	public FormulaCompletionEvent(WordEntry source) {
		// The entry becomes the event source, and getEntry() depends on that.
		super(source);
	}

	/**
	 * Return the WordEntry object where this event occurs.
	 * 
	 * @return The WordEntry object attached to this event
	 */
	public WordEntry getEntry() {
		// The cast always succeeds because the only constructor accepts a WordEntry.
		return (WordEntry) getSource();
	}

}
