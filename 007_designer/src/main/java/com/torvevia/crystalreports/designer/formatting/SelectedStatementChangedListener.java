package com.torvevia.crystalreports.designer.formatting;

/**
 * Selected Formatting Statement event listener. This listener is used with the
 * {@link SelectedStatementService} to get informed whenever the current
 * selection of {@link FormattingStatement} and/or {@link Assignments} has changed.
 * 
 */
public interface SelectedStatementChangedListener
{
	/**
	 * Event sent to the listeners when a formatting statement is selected
	 */
	public void selectedStatementChanged();
}
