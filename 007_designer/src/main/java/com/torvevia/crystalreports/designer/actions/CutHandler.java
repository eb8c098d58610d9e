package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.EditorCommandFactory;
import com.torvevia.crystalreports.designer.core.commands.CompoundReportCommand;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.designer.core.elements.IDeletableElement;
import com.torvevia.crystalreports.designer.uibase.actions.CopyHandler;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommandFactory;

import java.util.Iterator;
import java.util.List;

/**
 * Implements the logic to support the 'Cut' context menu item.
 */
public class CutHandler extends CopyHandler {
	// The Delete command used for the elements being cut.
	private CoreCommand deleteCommand;

	/**
	 * Constructs a CutHandler
	 */
	public CutHandler() {
	}

	/**
	 * Clears the delete command
	 */
	@Override
	protected void clearElementList() {
		// The stale delete command is dropped together with the element list, so it cannot act on
		// an older selection.
		deleteCommand = null;
		super.clearElementList();
	}

	/**
	 * Create the necessary delete command
	 */
	@Override
	protected void processElementList(final List elementList) {
		// The copy side processes the list first, then the delete command is built for the same
		// elements.
		super.processElementList(elementList);
		createDeleteCommand(elementList);
		// Cut is enabled only when at least one selected element can produce a delete.
		setEnabled(deleteCommand != null);
	}

	/**
	 * Deletes the copied elements by executing the delete command
	 */
	@Override
	protected void postCopy() {
		// Runs after the copy, so the elements are removed only once they are on the clipboard.
		assert (deleteCommand != null);
		deleteCommand.execute();
	}

	/**
	 * Creates and set the delete command based on the non-null combination of
	 * Objects that implement IDeletableElement in the given List.
	 * 
	 * @param list
	 */
	private void createDeleteCommand(final List list) {
		// A single element goes through the editor factory. If it is not deletable, deleteCommand
		// stays null.
		if (list.size() == 1) {
			if (list.get(0) instanceof IDeletableElement) {
				deleteCommand = EditorCommandFactory
						.createDeleteCommand((IDeletableElement) list.get(0));
			}
		} else {
			// Several elements are merged into one compound command, so they are deleted, and
			// undone, together. Elements that are not deletable, or that return a null delete
			// command, are skipped.
			CompoundReportCommand compoundCommand = null;
			for (final Iterator it = list.iterator(); it.hasNext();) {
				final Object object = it.next();
				if (object instanceof IDeletableElement) {
					final ReportCommand command = ((IDeletableElement) object)
							.createDeleteCommand();
					if (null != command) {
						if (null == compoundCommand) {
							// The first usable delete seeds the compound command, and later ones
							// are appended in list order.
							compoundCommand = new CompoundReportCommand(command);
						} else {
							compoundCommand.addCommand(command);
						}
					}
				}
			}

			// When nothing in the list produces a delete, deleteCommand stays null, which disables
			// Cut.
			if (null != compoundCommand) {
				deleteCommand = CoreCommandFactory
						.createCommand(compoundCommand);
			}
		}
	}
}
