/*
 * Builds command contribution items that are shown only while their command is enabled and hidden
 * otherwise.
 */
package com.torvevia.crystalreports.rcputilities.actions;

import org.eclipse.core.commands.Command;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.ui.IWorkbenchWindow;

public class AutoInvisibleContributionItemFactory extends
		CommandContributionItemFactory {

	public IContributionItem create(IWorkbenchWindow window) {
		Command command = getCommand();
		// Enablement is sampled once here, before the superclass builds the item.
		boolean enabled = command.isEnabled();
		IContributionItem item = super.create(window);
		item.setVisible(enabled);
		return item;
	}
}
