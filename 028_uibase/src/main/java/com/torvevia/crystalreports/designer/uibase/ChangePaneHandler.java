package com.torvevia.crystalreports.designer.uibase;

import com.torvevia.crystalreports.designer.uibase.actions.WorkbenchPartSelector;
import com.torvevia.crystalreports.rcputilities.Utilities;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;

/**
 * Handles requests to change between panes (i.e select or focus next or
 * previous pane.)
 * 
 */
public class ChangePaneHandler extends AbstractHandler {
	/**
	 * Initial data for the command indicating whether the next or previous pane
	 * is being requested.
	 * 
	 * Use one of these values in the configuration for the command.
	 */
	public static final String DIRECTION_PARAMETER = "com.crystalreports.commands.changepane.direction";

	public Object execute(ExecutionEvent event) {
		// The parameter must be present, since a null direction throws here. Values other than
		// "next" or "previous" do nothing.
		String direction = event.getParameter(DIRECTION_PARAMETER);

		WorkbenchPartSelector selector = new WorkbenchPartSelector();

		if (direction.equals("next")) {
			selector.tabToNext(Utilities.getActivePart());
		} else if (direction.equals("previous")) {
			selector.tabToPrevious(Utilities.getActivePart());
		}

		// AbstractHandler.execute must return a value; this handler has no result, so it returns
		// null.
		return null;
	}
}
