/*
 * Contributes one export drop-down action, created together with the contributor. The action is
 * registered with the shared action state for the page's window and placed on the toolbar.
 */
package com.torvevia.crystalreports.designer.cr4eintegration.export;

import com.torvevia.crystalreports.designer.uibase.actions.AbstractExportActionContributor;
import com.torvevia.crystalreports.designer.uibase.actions.AbstractExportDropDownAction;
import com.torvevia.crystalreports.designer.uibase.actions.ActionState;
import com.torvevia.crystalreports.designer.uibase.actions.EnabledActionContributionItem;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPage;

public class ExportActionContributor extends AbstractExportActionContributor 
{
	/**
	 * The same instance is registered and contributed on every call.
	 */
	private AbstractExportDropDownAction exportAction = new ExportDropDownAction();

	protected AbstractExportDropDownAction getExportAction()
	{
		return exportAction;
	}

	public void contributeToActionBars(IActionBars actionBars, IWorkbenchPage iWorkbenchPage) 
	{
		// The toolbar must already hold the "cr.toolbar.data.ext" item, because JFace's
		// insertBefore rejects an unknown id. CR4EToolbarContributor adds that item.
		IToolBarManager manager = actionBars.getToolBarManager();
		// Register this action
		ActionState.getInstance().registerAction(exportAction, iWorkbenchPage.getWorkbenchWindow());
		// Injects it into the toolbar
		manager.insertBefore("cr.toolbar.data.ext", new EnabledActionContributionItem(exportAction)); //$NON-NLS-1$ 
	}
}
