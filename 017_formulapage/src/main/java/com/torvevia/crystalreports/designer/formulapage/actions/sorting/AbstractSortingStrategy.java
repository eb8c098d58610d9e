package com.torvevia.crystalreports.designer.formulapage.actions.sorting;

import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;
import com.torvevia.crystalreports.designer.formulapage.actions.AbstractFormulaStrategy;
import com.torvevia.crystalreports.designer.formulapage.actions.FormulaStrategyManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Base class for all strategies performing sorting on formula list
 */
public abstract class AbstractSortingStrategy extends AbstractFormulaStrategy implements Comparator<FormulaEditable>
{
    public AbstractSortingStrategy(String description)
    {
        super(description);
    }
    

    protected AbstractSortingStrategy(FormulaStrategyManager formulaManager, String description)
    {
        super(formulaManager, description);
    }


    /** 
     * {@inheritDoc}
     */
    public void execute()
    {
        FormulaStrategyManager manager = getFormulaStrategyManager();
        // The current strategy is set before the refresh so the formula page redraws using this
        // strategy.
        manager.setCurrentStrategy(this);
        manager.getFormulaPage().refresh();
    }
    

    /**
     * Sort the list of formula using this strategy
     *
     * @param list a list of formula
     */
    public void sort(List<FormulaEditable> list)
    {
        // Sorts the given list in place; Collections.sort is stable, so formulas that compare
        // equal keep their incoming order.
        Collections.sort(list, this);
    }

}
