/*
 * Orders formulas alphabetically by name, ignoring case; AbstractSortingStrategy.sort hands this
 * comparator to Collections.sort.
 */
package com.torvevia.crystalreports.designer.formulapage.actions.sorting;

import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

/**
 * Sort formula by name.
 */
public class SortByNameStrategy extends AbstractSortingStrategy 
{
    
    public SortByNameStrategy()
    {
        super(UIBaseResources.editor_formula_sorting_by_name);
    }

    public int compare(FormulaEditable o1, FormulaEditable o2)
    {
        // Names that differ only in case, such as "Total" and "total", compare as 0 and keep their
        // existing order, because Collections.sort is stable.
        return o1.getName().compareToIgnoreCase(o2.getName());
    }
}
