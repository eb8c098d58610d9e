package com.torvevia.crystalreports.designer.formulapage.configuration;

import java.util.EventListener;

/**
 * Listener interface for the FormulaCompletionEvent events.
 */
interface FormulaCompletionListener extends EventListener {
	/**
	 * An event reporting that a template string has been inserted into the
	 * formula page.
	 * 
	 * @param event
	 *            the formula completion event
	 */
	void templateStringInserted(FormulaCompletionEvent event);
}
