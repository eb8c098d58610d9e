/*
 * Filter that yields no formulas at all, whatever the report document holds, so the formula
 * selector stays empty.
 */
package com.torvevia.crystalreports.designer.formulapage.actions.filter;

import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import java.util.Collections;
import java.util.List;

public class ShowNoFormulaStrategy extends AbstractFilterStrategy
{

    public ShowNoFormulaStrategy()
    {
        super(UIBaseResources.editor_formula_filter_none_label);
    }

    @Override
	public List<FormulaEditable> buildAvailableFormulaList()
    {
        // Collections.emptyList is immutable, so callers cannot add to the returned list.
        return Collections.emptyList();
    }

}
