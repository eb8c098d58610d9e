/*
 * Holds the strategies shown for one formula page and tracks which of them is current and which
 * was last selected. The constructor keeps the caller's array itself, not a copy. StrategyHandler
 * reads and writes previousStrategy on each selection, and uses it as the active strategy for
 * check marks and labels. Call dispose only when the page is torn down, since it drops the page
 * and strategy references.
 */
package com.torvevia.crystalreports.designer.formulapage.actions;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.formulapage.FormulaPage;

/**
 * This class must store the currently selected formula strategy
 * and keep the history in order to deactivate the previous on a
 * strategy change.
 *
 */
public class FormulaStrategyManager
{
	private FormulaPage formulaPage;
	private FormulaStrategy previousStrategy;
	private FormulaStrategy currentStrategy;
	private final FormulaStrategy[] allStrategies;
    
    public FormulaStrategyManager(FormulaPage formulaPage, FormulaStrategy[] allStrategies)
	{
		this.formulaPage = formulaPage;
		this.allStrategies = allStrategies;
	}
	public FormulaPage getFormulaPage()
	{
		return formulaPage;
	}
    public FormulaStrategy getCurrentStrategy()
    {
        return currentStrategy;
    }
    public void setCurrentStrategy(FormulaStrategy currentStrategy)
    {
        this.currentStrategy = currentStrategy;
        // Ties the strategy back to this manager; a null argument fails here with a
        // NullPointerException.
        this.currentStrategy.setFormulaStrategyManager(this);
    }
    public FormulaStrategy getPreviousStrategy()
	{
		return previousStrategy;
	}
	public void setPreviousStrategy(FormulaStrategy previousStrategy)
	{
		this.previousStrategy = previousStrategy;
	}
	public FormulaStrategy[] getAllStrategies()
	{
		return allStrategies;
	}
    public ReportDocument getReportDocument()
    {
    	return getFormulaPage().getReportDocument();
    }
	/**
	 * Nulls the entries inside the shared array, so the constructor caller's array is emptied too.
	 */
	public void dispose()
	{
		formulaPage = null;
		previousStrategy = null;
		currentStrategy = null;
		if (allStrategies != null)
		{
			for (int i = 0; i < allStrategies.length; i++) 
			{
				allStrategies[i] = null;
			}
		}
	}
    /**
     * When previous and current are the same object, it is disabled twice, which does no harm.
     */
    public void deactivate()
    {
        if (previousStrategy != null)
        {
        	previousStrategy.setEnabled(false);
        }
        if (currentStrategy != null)
        {
        	currentStrategy.setEnabled(false);
        }
    }
}
