package com.torvevia.crystalreports.designer.formulapage.actions;

import com.torvevia.crystalreports.designer.formulapage.FormulaPage;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditorPage;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.rcputilities.actions.CommandHelper;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.menus.UIElement;

/**
 * This handler performs two tasks:
 * <ol>
 * <li>Executes the selection of a new Strategy</li>
 * <li>Checks the correct item of the list: the active strategy</li>
 * </ol>
 * This handler need to access the currently active Formula Page to check its state:
 * <ul>
 * <li>All the strategies are attached to one formula page</li>
 * <li>A Strategy Manager must keep the currently selected strategy. The content
 * of the list must change when the selected strategy change due to leftovers of 
 * association with the current strategy: e.g. tool tips on the hyperlinks (underscore 
 * + color), current status in the toolbar, etc... </li>
 * </ul>
 * 
 *
 */

public abstract class StrategyHandler extends AbstractHandler implements IElementUpdater
{
	/**
	 * Key shared by menu items and handler to pass the strategy description.
	 */
	static final String STRATEGY_PARAMETER_ID = "com.crystalreports.commands.formulapage.strategy.parameter";//$NON-NLS-1$
	/**
	 * @return the manager that will access the currently selected Strategy
	 */
	protected abstract FormulaStrategyManager getManager();
	/**
	 * @return the active formula page or null if none 
	 */
	protected static FormulaPage getFormulaPage()
	{
		// Null whenever the active editor is not a Crystal Reports editor or its active page is
		// not a formula page.
		IEditorPart editor = Utilities.getActiveEditor();
		if (!(editor instanceof ICrystalReportsEditor))
        {
            return null;
        }

        ICrystalReportsEditorPage activeEditorPage = 
        	((ICrystalReportsEditor) editor).getActiveEditorPage();
        
        if (!(activeEditorPage instanceof FormulaPage))
        {
            return null;
        }
        
        return (FormulaPage)activeEditorPage;
	}
    /**
     * Look for the key in the map and retrieve the corresponding strategy.
     * 
     * @return the strategy having the specified description or null if none found
     */
    private FormulaStrategy getStrategy(@SuppressWarnings("rawtypes") Map parameters)
    {
    	// Strategies are found by description text; duplicate descriptions resolve to the first in
    	// array order.
    	Object desc = parameters.get(STRATEGY_PARAMETER_ID);
    	FormulaStrategyManager manager = getManager();
    	if (manager == null)
    	{
    		return null;
    	}
		for (FormulaStrategy strategy : manager.getAllStrategies())
		{
			// A strategy with a null description throws here.
			if (strategy.getDescription().equals(desc))
			{
				return strategy;
			}
		}
		return null;
    }
    /**
     * Switch to the new selected strategy.
     */
	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		// Resolved before the null-manager check, but getStrategy already returns null when the
		// manager is missing.
		FormulaStrategy newStrategy = getStrategy(event.getParameters());
		FormulaStrategyManager manager = getManager();

		if (newStrategy == null || manager == null)
		{
            // Covers both an unknown description and no active formula page.
            throw new ExecutionException(null);
		}
		selectStrategy(newStrategy, manager);
		// Refreshing the command's elements calls updateElement, which moves the radio checks and
		// button label.
		CommandHelper.refreshCommandElements(event.getCommand().getId());
		return null;
	}
	
	private void selectStrategy(FormulaStrategy newStrategy, FormulaStrategyManager manager)
	{
		FormulaStrategy previousStrategy = manager.getPreviousStrategy();
		// Reselecting the active strategy is a no-op, so it is not executed twice.
		if (previousStrategy == newStrategy)
		{
			return;
		}
		// Get the strategy previously in use and disable it
		if (previousStrategy != null)
		{
			previousStrategy.setEnabled(false);
		}
		// Attached before enabling and executing so the strategy can reach the page through its
		// manager.
		newStrategy.setFormulaStrategyManager(manager);
		// Make this strategy the current strategy and enable it
		newStrategy.setEnabled(true);        	
		// Execute the new strategy
		newStrategy.execute();
		// keep this strategy as the previously used one.
		manager.setPreviousStrategy(newStrategy);
	}
	/**
     * Get the strategy from parameters and check if the current strategy is active
     */
	@SuppressWarnings("rawtypes")
	public void updateElement(UIElement element, Map parameters)
	{
		// No active formula page leaves every element unchanged.
		FormulaStrategyManager manager = getManager();
		if (manager == null)
		{
			return;
		}
       	// Get the current strategy.
        FormulaStrategy prevStrategy = manager.getPreviousStrategy();
        // Until a strategy has been selected once, no check mark or label is set.
        if (prevStrategy == null)
        {
            return;
        }
        // Set the check mark on/off the full item if the current strategy is the one
        // for which the check mark should appear.
        //
        // Update the text of this button ONLY if it is the one clicked last time.
        // Keep the previous label for the other buttons. 
        if (element instanceof StrategyAction.StrategyActionUIElement)
        {
            // Buttons from other managers keep their labels even when they share this command.
            if (((StrategyAction.StrategyActionUIElement)element).getStrategyManager() == manager)
            {
            	element.setText(prevStrategy.getDescription());
            }
        }
        // Set the check mark on/off using the parameters
        else
        {
            FormulaStrategy strategy = getStrategy(parameters);
        	// Unknown descriptions give null, which unchecks the item since the active strategy is
        	// not null.
        	element.setChecked(strategy == prevStrategy);
        }
	}
}
