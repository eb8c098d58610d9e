package com.torvevia.crystalreports.designer.formulapage.actions;

import com.torvevia.crystalreports.designer.formulapage.FormulaPage;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditorPage;
import com.torvevia.crystalreports.rcputilities.Utilities;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.action.IAction;

/**
 * Handler class for the various action(s) which can execute from the formula
 * page, such as bookmark and find/replace.
 */
abstract class FormulaPageActionHandler extends AbstractHandler
{
	/**
	 * GetActionId
	 * 
	 * @return string id that corresponds to an action on the formula page
	 */
	abstract String getActionId ();

	public boolean isEnabled ()
	{
		IAction action = getFormulaPageAction();
		// Disabled when no formula page is active or when the page's action is itself disabled.
		return action != null && action.isEnabled();
	}

	public Object execute (ExecutionEvent event) throws ExecutionException
	{
		IAction action = getFormulaPageAction();
		if (action == null)
		{
			// Raised when the command runs while no formula page is active.
			throw new ExecutionException(null);
		}
		action.run();

		return null;
	}

	/**
	 * @return the formula page action for getActionId(), or null if no formula
	 *         page is active
	 */
	private IAction getFormulaPageAction ()
	{
		FormulaPage formulaPage = getFormulaPage();
		if (formulaPage == null)
			return null;
		// Looks up the action by its workbench id, so the id returned by getActionId() must match
		// the one the page registers.
		return formulaPage.getAction(getActionId());
	}

	/**
	 * Access the FormulaPage
	 * 
	 * @return the active formula page, or null if the active editor page is not
	 *         a formula page
	 */
	private FormulaPage getFormulaPage ()
	{
		Object editor = Utilities.getActiveEditor();
		if (!(editor instanceof ICrystalReportsEditor))
		{
			return null;
		}
		ICrystalReportsEditorPage activeEditor = ((ICrystalReportsEditor) editor).getActiveEditorPage();
		if (!(activeEditor instanceof FormulaPage))
		{
			return null;
		}
		return (FormulaPage) activeEditor;
	}

}
