/*
 * Builds the formula selector list without formatting formulas: the function container's children
 * first, then the record selection formula, then the formula container's children, in that order.
 */
package com.torvevia.crystalreports.designer.formulapage.actions.filter;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;
import com.torvevia.crystalreports.designer.core.util.TypesafeGenerator;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NoFormattingFormulaStrategy extends AbstractFilterStrategy
{

    public NoFormattingFormulaStrategy()
    {
        super(UIBaseResources.editor_formula_filter_no_formatting_formulas_label);
    }

    @Override
	public List<FormulaEditable> buildAvailableFormulaList()
    {
        // The report document is read from the manager on each call; when it is null the list is
        // empty and no container is touched.
        ReportDocument reportDocument = getFormulaStrategyManager().getReportDocument();
        if (reportDocument == null)
        {
            return Collections.emptyList();
        }
        
        // A new list is built on each call, and the order of the adds below is the order shown in
        // the selector.
        List<FormulaEditable> formulas = new ArrayList<FormulaEditable>();
        formulas.addAll(TypesafeGenerator.getList(reportDocument.getFunctionContainer().getChildren(), FormulaEditable.class, true));
        //Add record selection formula
        formulas.add(reportDocument.getFilterElement());
        // Same sequence as ShowAllFormulaStrategy, minus its two formatting-formula passes over
        // the running total container and the report element.
        formulas.addAll(TypesafeGenerator.getList(reportDocument.getFormulaContainer().getChildren(), FormulaEditable.class, true));
        return formulas;
    }

}
