package com.torvevia.crystalreports.designer.formatting;

import com.torvevia.crystalreports.designer.core.filter.FormattingStatement;

/**
 * Service offered by the Formatting Editor to let controls in the Formatting
 * Expert editor know which part of the formatting condition is selected.
 * 
 * 
 */
public interface SelectedStatementService
{
	/**
	 * Add a listener which is called when selected statement changes.
	 * 
	 * @param listener
	 *            Cannot be <code>null</code>.
	 */
	public void addSelectedStatementChangedListener(
			SelectedStatementChangedListener listener);

	/**
	 * Remove a listener.
	 * 
	 * @param listener
	 *            Cannot be <code>null</code>.
	 */
	public void removeSelectedStatementChangedListener(
			SelectedStatementChangedListener listener);

	/**
	 * Get the selected statement in the formatting editor.
	 * 
	 * @return The selected statement, <code>null</code> if nothing selected or
	 *         selection is not part of a statement.
	 */
	public FormattingStatement getSelectedStatement();

	/**
	 * Check if the root part of the selected statement, i.e. the part of the
	 * {@link FormattingStatement} itself, is selected.
	 * 
	 * @return <code>true</code> if the root part is selected, <code>false</code>
	 *         if a child part is selected.
	 */
	public boolean isRootPartSelected();
}
