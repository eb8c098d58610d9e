/*
 * Pivots the cross tab behind the selected element by handing its design element to
 * EditorCommandFactory.createPivotCrossTabCommand. Unlike the insert handlers, it checks both
 * accepted types explicitly instead of casting in the else branch.
 */
package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabMember;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedCrossTabElement;
import com.torvevia.crystalreports.designer.uibase.actions.SingleElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.actions.StaticSingleSelectionCommandHandler;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;

/**
 * Implements the logic to support the 'Pivot Cross Tab' context menu item.
 */
public class CrossTabPivotHandler extends StaticSingleSelectionCommandHandler {
	/**
	 * Constructs a CrossTabPivotHandler
	 */
	public CrossTabPivotHandler() {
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

	/**
	 * @see StaticSingleSelectionCommandHandler#generateCommand(com.torvevia.crystalreports.designer.core.elements.IElement)
	 */
	@Override
	protected CoreCommand generateCommand(final IElement element) {
		// Stays null for any element that is neither a cross tab member nor a formatted cross tab,
		// so such a selection yields no command.
		CoreCommand command = null;
		if (element instanceof CrossTabMember) {
			// A selected member pivots the whole cross tab through its root element.
			command = EditorCommandFactory
					.createPivotCrossTabCommand(((CrossTabMember) element)
							.getRootMember());
		} else if (element instanceof FormattedCrossTabElement) {
			command = EditorCommandFactory
					.createPivotCrossTabCommand((CrossTabElement) ((FormattedCrossTabElement) element)
							.getDesignElement());
		}
		return command;
	}
}
