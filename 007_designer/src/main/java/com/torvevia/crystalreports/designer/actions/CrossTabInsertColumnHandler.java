package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabColumnElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabElement;
import com.torvevia.crystalreports.designer.core.elements.design.xtab.CrossTabMember;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedCrossTabElement;
import com.torvevia.crystalreports.designer.uibase.actions.SingleElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.actions.StaticSingleSelectionCommandHandler;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;

/**
 * Implements the logic to support the 'Insert New Column' Cross Tab context
 * menu item.
 */
public class CrossTabInsertColumnHandler extends
		StaticSingleSelectionCommandHandler {

	/**
	 * Constructor
	 */
	public CrossTabInsertColumnHandler() {
	}

	/**
	 * @see com.torvevia.crystalreports.designer.uibase.actions.StaticSingleSelectionCommandHandler#generateCommand(IElement)
	 */
	@Override
	protected CoreCommand generateCommand(final IElement element) {
		// A selected member resolves to its root, the CrossTabElement. Any other
		// selection is assumed to be the formatted cross tab, which is all
		// CrossTabSelectionAdapter lets through.
		CrossTabElement crossTab = null;
		if (element instanceof CrossTabMember) {
			crossTab = ((CrossTabMember) element)
					.getRootMember();
		} else {
			crossTab = (CrossTabElement) ((FormattedCrossTabElement) element).getDesignElement();
		}

		// Passing null means no particular field is given for the new column.
		final CrossTabColumnElement newElement = CrossTabColumnElement.create(
				crossTab, null);
		// Creation can fail. Returning null then yields no command.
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
