/*
 * Orders formulas by kind: getPriority maps each formula to a rank and compare subtracts the two
 * ranks, so Collections.sort in the base class puts lower ranks first. The second constructor
 * binds the strategy to the supplied manager.
 */
package com.torvevia.crystalreports.designer.formulapage.actions.sorting;

import com.torvevia.crystalreports.designer.core.DataFilterElement;
import com.torvevia.crystalreports.designer.core.elements.fields.FormulaFieldElement;
import com.torvevia.crystalreports.designer.core.elements.fields.RunningTotalElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionFormulaElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;
import com.torvevia.crystalreports.designer.core.elements.formulas.FunctionElement;
import com.torvevia.crystalreports.designer.formulapage.actions.FormulaStrategyManager;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

/**
 * Sorting strategy that order by the type of formula (especially for Expert Tools)
 */
public class SortByTypeStrategy extends AbstractSortingStrategy
{

    public SortByTypeStrategy()
    {
        super(UIBaseResources.editor_formula_sorting_by_type);
    }


    /**
     * Constructor to group report (expert tools) for instance.
     *
     * @param sortingManager
     */
    public SortByTypeStrategy(FormulaStrategyManager sortingManager)
    {
        super(sortingManager, UIBaseResources.editor_formula_sorting_by_type);
    }


    /** 
     * {@inheritDoc}
     */
    public int compare(FormulaEditable o1, FormulaEditable o2)
    {
        // Subtraction cannot overflow since ranks lie between 1 and 6; a function (1) against a
        // formula field (3) gives -2, so the function sorts first.
        return getPriority(o1) - getPriority(o2);
    }


    /**
     * The checks run in order, so an object that matches several types gets the first rank that
     * applies. Running totals and condition formulas share rank 5 and keep their relative order,
     * and anything not matched gets 6.
     */
    private int getPriority(FormulaEditable fe)
    {
        if (fe instanceof FunctionElement)
        {
            return 1;
        }
        if (fe instanceof DataFilterElement)
        {
            return 2;
        }
        if (fe instanceof FormulaFieldElement)
        {
            return 3;
        }
        if (fe instanceof RunningTotalElement)
        {
            return 5;
        }
        if (fe instanceof ConditionFormulaElement)
        {
            return 5;
        }
        return 6;
    }

}
