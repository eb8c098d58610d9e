/*
 * Groups the sort drop-down action and its command handler, which share SORT_COMMAND_ID. Both
 * resolve to the sorting strategy manager of a formula page: the action through the FormulaManager
 * passed in, the handler through the active page.
 */
package com.torvevia.crystalreports.designer.formulapage.actions;

import com.torvevia.crystalreports.designer.formulapage.FormulaPage;
import com.torvevia.crystalreports.designer.uibase.Images;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

/**
 * This class holds sort strategies
 * 
 *
 */
public class SortStrategy 
{
	private static String SORT_COMMAND_ID = "com.crystalreports.commands.formulapage.sort";//$NON-NLS-1$
	
	/**
	 * The constructor is private and throws, so this class is never instantiated.
	 */
	@SuppressWarnings("unused")
	private SortStrategy()
	{
		throw new IllegalArgumentException();
	}
    /**
     * This class defines an action that, when invoked,  
     * sort the formula.
     */
	public static class SortDropDownAction extends StrategyAction
	{
        public SortDropDownAction(FormulaManager formulaManager)
        {	
        	// The sorting manager must already have a current strategy, because StrategyAction
        	// reads its description for the label.
        	super(SORT_COMMAND_ID, formulaManager.getSortingManager());
            setToolTipText(UIBaseResources.editor_formula_sorting_tooltip);
            setImageDescriptor(Images.EditorImageID.sorting.getDescriptor());
        }
	}
	
	public static class SortStrategyHandler extends StrategyHandler
	{
		@Override
		protected FormulaStrategyManager getManager()
		{
			FormulaPage formulaPage = getFormulaPage();
			if (formulaPage == null)
			{
				return null;
			}
			// Yields null when no formula page is active, and StrategyHandler then rejects or
			// skips the call.
			return formulaPage.getFormulaManager().getSortingManager();
		}
	}
}
