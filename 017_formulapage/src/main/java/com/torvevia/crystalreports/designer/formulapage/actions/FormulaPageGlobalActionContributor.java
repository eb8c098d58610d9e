/*
 * Builds the formula page's global bookmark and find actions as delegate actions in the active
 * workbench window, each linking a command id to the standard workbench action id.
 */
package com.torvevia.crystalreports.designer.formulapage.actions;

import com.torvevia.crystalreports.designer.uibase.AbstractGlobalActionContributor;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.actions.CommandContributionItemFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.ide.IDEActionFactory;

public class FormulaPageGlobalActionContributor extends AbstractGlobalActionContributor
{

	/**
	 * @see com.torvevia.crystalreports.designer.uibase.AbstractGlobalActionContributor#createActions()
	 */
	protected Collection<IAction> createActions ()
	{
		// Both delegate actions are created for this one window.
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		List<IAction> actions = new ArrayList<IAction>();
		CommandContributionItemFactory factory;
		factory = new CommandContributionItemFactory();
		factory.setCommandId("com.torvevia.crystalreports.command.formula.bookmark"); //$NON-NLS-1$
		// These action ids are the ones BookmarkHandler and FindHandler return, which
		// FormulaPageActionHandler uses to fetch the page's own action.
		factory.setId(IDEActionFactory.BOOKMARK.getId());
		factory.setLabel(UIBaseResources.editor_action_bookmark);
		// The label doubles as the tooltip.
		factory.setTooltip(factory.getLabel());
		actions.add(factory.createDelegateAction(window));

		factory = new CommandContributionItemFactory();
		factory.setCommandId("com.torvevia.crystalreports.command.formula.find"); //$NON-NLS-1$
		factory.setId(ActionFactory.FIND.getId());
		factory.setLabel(UIBaseResources.editor_action_find);
		factory.setTooltip(factory.getLabel());
		actions.add(factory.createDelegateAction(window));
		// The returned list holds bookmark first, then find.
		return actions;
	}

}
