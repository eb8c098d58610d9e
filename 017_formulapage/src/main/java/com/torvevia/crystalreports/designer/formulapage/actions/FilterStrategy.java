/*
 * Groups the formula page's filter command pieces: a toolbar drop-down action and a command
 * handler, both bound to the filter strategy manager, plus a helper that runs the filter command
 * to return to showing all formulas.
 */
package com.torvevia.crystalreports.designer.formulapage.actions;

import com.torvevia.crystalreports.designer.formulapage.FormulaPage;
import com.torvevia.crystalreports.designer.uibase.Icons;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.actions.CommandHelper;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

public class FilterStrategy
{
	private static String			FILTER_COMMAND_ID	= "com.crystalreports.commands.formulapage.filter"; //$NON-NLS-1$
	
	/**
	 * Static holder only; the constructor throws, so no instance is made.
	 */
	private FilterStrategy ()
	{
		throw new IllegalArgumentException();
	}
	
	public static class FilterDropDownAction extends StrategyAction
	{
		public FilterDropDownAction (FormulaManager formulaManager)
		{

			super (FILTER_COMMAND_ID, formulaManager.getFilterManager());
			setToolTipText(UIBaseResources.editor_formula_filter_tooltip);
			setImageDescriptor(Icons.FILTER_FIELDS);
		}
	}

	public static class FilterStrategyHandler extends StrategyHandler
	{
		protected FormulaStrategyManager getManager ()
		{
			FormulaPage formulaPage = getFormulaPage();
			// Without an active formula page there is no manager to hand back.
			if (formulaPage == null)

				return null;

			return formulaPage.getFormulaManager().getFilterManager();
		}
	}

	public static void showAllFormulas (FormulaPage formulaPage)
	{
		try
		{
			// The first filter strategy is "show all"
			FormulaStrategyManager fManager = formulaPage.getFormulaManager().getFilterManager();
			// Index 0 is ShowAllFormulaStrategy because FormulaManager lists it first in its
			// filter array; its description is given as the value after the strategy parameter id.
			CommandHelper.executeCommand(FILTER_COMMAND_ID, new Object[] { "com.crystalreports.commands.formulapage.strategy.parameter", fManager.getAllStrategies()[0].getDescription() }); //$NON-NLS-1$
		}
		catch (Exception ex)
		{
			ErrorService.handleError(ex);
		}
	}
}
