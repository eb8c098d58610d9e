package com.torvevia.crystalreports.designer.formulapage.actions;

/**
 * Defines a Formula Strategy
 * 
 * Examples: Filters AND Sorting strategies of the formula editor
 * 
 */
public interface FormulaStrategy
{
	/**
	 * Get the formula manager
	 * 
	 * @return the manager of this strategy
	 */
	FormulaStrategyManager getFormulaStrategyManager ();

	/**
	 * Get descrition of action to be used in menu
	 */
	public String getDescription ();

	/**
	 * Set the manager for this strategy
	 * 
	 * @param formulaManager
	 */
	void setFormulaStrategyManager (FormulaStrategyManager formulaManager);

	/**
	 * Execute the strategy (generally by setting it in the manager)
	 */
	void execute ();

	/**
	 * @return true if strategy is currently active
	 */
	boolean isEnabled ();

	/**
	 * Implementations in this package register or unregister a selection listener as a side
	 * effect.
	 */
	void setEnabled (boolean enable);
}
