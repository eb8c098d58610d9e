/*
 * Base for the filter and sort strategies. It keeps a menu description, a link to its
 * FormulaStrategyManager and an enabled flag. setEnabled ties that flag to workbench selection
 * events by adding the strategy to, or removing it from, the selection service of the formula
 * page's window.
 */
package com.torvevia.crystalreports.designer.formulapage.actions;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

public abstract class AbstractFormulaStrategy implements FormulaStrategy, ISelectionListener
{
	private final String					description;

	private FormulaStrategyManager	formulaManager;

	private boolean						enabled;

	/**
	 * With this constructor the manager stays null until setFormulaStrategyManager is called, and
	 * that call must happen before setEnabled, which reaches the formula page through the manager.
	 */
	protected AbstractFormulaStrategy (String description)
	{
		this.description = description;
	}

	protected AbstractFormulaStrategy (FormulaStrategyManager formulaManager, String description)
	{
		this.formulaManager = formulaManager;

		this.description = description;
	}

	/**
	 * @return Returns the formulaManager.
	 */
	public FormulaStrategyManager getFormulaStrategyManager ()
	{
		return formulaManager;
	}

	/**
	 * @param formulaManager
	 *           The formulaManager to set.
	 */
	public void setFormulaStrategyManager (FormulaStrategyManager formulaManager)
	{
		this.formulaManager = formulaManager;
	}

	public String getDescription ()
	{
		return description;
	}

	public boolean isEnabled ()
	{
		return enabled;
	}

	public void setEnabled (boolean enable)
	{
		this.enabled = enable;
		IWorkbenchWindow window = getFormulaStrategyManager().getFormulaPage().getEditorSite().getWorkbenchWindow();
		// When no window is found, the flag still changes but no listener is added or removed.
		if (window != null)
		{
			ISelectionService selectionService = window.getSelectionService();
			if (enable)
			{
				selectionService.addSelectionListener(this);
			}
			else
			{
				selectionService.removeSelectionListener(this);
			}
		}
	}

	/**
	 * Does nothing here; it only receives events while the strategy is registered through
	 * setEnabled(true).
	 */
	public void selectionChanged (IWorkbenchPart part, ISelection selection)
	{
	}

}
