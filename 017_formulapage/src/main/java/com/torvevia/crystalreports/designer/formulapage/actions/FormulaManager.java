/*
 * Owns the formula page's two strategy managers: one chooses which formulas are shown and the
 * other chooses their order, each built over its own fixed array of strategies. The constructor
 * selects the first strategy of each as the default, and dispose tears both managers down after
 * deactivating them.
 */
package com.torvevia.crystalreports.designer.formulapage.actions;

import com.torvevia.crystalreports.designer.formulapage.FormulaPage;
import com.torvevia.crystalreports.designer.formulapage.actions.filter.CurrentFormulaOnlyStrategy;
import com.torvevia.crystalreports.designer.formulapage.actions.filter.CurrentObjectOnlyStrategy;
import com.torvevia.crystalreports.designer.formulapage.actions.filter.NoFormattingFormulaStrategy;
import com.torvevia.crystalreports.designer.formulapage.actions.filter.ShowAllFormulaStrategy;
import com.torvevia.crystalreports.designer.formulapage.actions.filter.ShowFormattingFormulaStrategy;
import com.torvevia.crystalreports.designer.formulapage.actions.filter.ShowFunctionStrategy;
import com.torvevia.crystalreports.designer.formulapage.actions.filter.ShowNoFormulaStrategy;
import com.torvevia.crystalreports.designer.formulapage.actions.filter.ShowRecordSelectionFormulaStrategy;
import com.torvevia.crystalreports.designer.formulapage.actions.filter.ShowRunningTotalFormulaStrategy;
import com.torvevia.crystalreports.designer.formulapage.actions.sorting.SortByNameStrategy;
import com.torvevia.crystalreports.designer.formulapage.actions.sorting.SortByTypeStrategy;

public class FormulaManager
{
	private FormulaStrategyManager			filterManager;

	private FormulaStrategyManager			sortingManager;

	/**
	 * Order matters: FilterStrategy.showAllFormulas takes the first strategy as show all, so
	 * ShowAllFormulaStrategy must stay first.
	 */
	private final FormulaStrategy[]			filterStrategies	= { new ShowAllFormulaStrategy(), new CurrentFormulaOnlyStrategy(), new CurrentObjectOnlyStrategy(), new NoFormattingFormulaStrategy(), new ShowFormattingFormulaStrategy(), new ShowFunctionStrategy(), new ShowRecordSelectionFormulaStrategy(), new ShowRunningTotalFormulaStrategy(), new ShowNoFormulaStrategy() };

	private final FormulaStrategy[]			sortStrategies		= { new SortByTypeStrategy(), new SortByNameStrategy() };

	public FormulaManager (FormulaPage formulaPage)
	{
		filterManager = new FormulaStrategyManager(formulaPage, filterStrategies);
		sortingManager = new FormulaStrategyManager(formulaPage, sortStrategies);

		// The defaults are show all formulas and sort by type.
		filterManager.setCurrentStrategy(filterStrategies[0]);
		sortingManager.setCurrentStrategy(sortStrategies[0]);

	}

	/**
	 * @return Returns the filterManager.
	 */
	public FormulaStrategyManager getFilterManager ()
	{
		return filterManager;
	}

	/**
	 * @return Returns the sortingManager.
	 */
	public FormulaStrategyManager getSortingManager ()
	{
		return sortingManager;
	}

	public void dispose ()
	{
		// Deactivation comes before disposal so that both managers are still set when deactivate
		// runs.
		deactivate();
		if (filterManager != null)
			filterManager.dispose();

		if (sortingManager != null)
			sortingManager.dispose();

		// After this, deactivate and dispose must not be called again, because deactivate
		// dereferences both fields without a null check.
		filterManager = null;
		sortingManager = null;
	}

	public void deactivate ()
	{
		filterManager.deactivate();
		sortingManager.deactivate();
	}
}
