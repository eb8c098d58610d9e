/*
 * Adds a new row to the cross tab that owns the selected element. The handler finds the cross tab
 * design element, asks CrossTabRowElement.create for a new row and wraps the row in an add
 * command. A null row means no command.
 */
package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabMember;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabRowElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedCrossTabElement;
import com.torvevia.crystalreports.designer.uibase.actions.SingleElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.actions.StaticSingleSelectionCommandHandler;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;

/**
 * Implements the logic to support the 'Insert New Row' Cross Tab context menu
 * item.
 */
public class CrossTabInsertRowHandler extends
		StaticSingleSelectionCommandHandler {

	/**
	 * default constructor
	 */
	public CrossTabInsertRowHandler() {
	}

	@Override
	protected CoreCommand generateCommand(final IElement element) {
		CrossTabElement crossTab = null;
		if (element instanceof CrossTabMember) {
			crossTab = ((CrossTabMember) element)
					.getRootMember();
		} else {
			// The cast relies on CrossTabSelectionAdapter, which only admits cross tab members and
			// formatted cross tabs, so anything that is not a member is taken as a formatted one.
			crossTab = (CrossTabElement) ((FormattedCrossTabElement) element).getDesignElement();
		}

		final CrossTabRowElement newElement = CrossTabRowElement.create(
				crossTab, null);
		// A null from create leaves the menu action without a command.
		if (newElement == null) {
			return null;
		}
		return EditorCommandFactory.createAddCommand(newElement);
	}

	/**
	 * Returns the selection adapter used in the element of this Command
	 * User
	 * 
	 * @return selection adapter.
	 */
	@Override
	protected SingleElementSelectionAdapter getSelectionAdapter() {
		return new CrossTabSelectionAdapter();
	}

}
