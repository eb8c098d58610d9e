/*
 * Lists only formatting formulas: first those of the running total container and its descendants,
 * then those of the report element tree, with each element's formulas sorted by display name by
 * the inherited recursive collector.
 */
package com.torvevia.crystalreports.designer.formulapage.actions.filter;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShowFormattingFormulaStrategy extends AbstractFilterStrategy
{

    public ShowFormattingFormulaStrategy()
    {
        super(UIBaseResources.editor_formula_filter_formatting_formulas_label);
    }

    @Override
	public List<FormulaEditable> buildAvailableFormulaList()
    {
        ReportDocument reportDocument = getFormulaStrategyManager().getReportDocument();
        // With no report document the list is empty and neither container is read.
        if (reportDocument == null)
        {
            return Collections.emptyList();
        }
        
        List<FormulaEditable> formulas = new ArrayList<FormulaEditable>();
        // The order of these two calls sets the order of the entries in the selector.
        formulas.addAll(getFormattingFormulas(reportDocument.getRunningTotalContainer()));
        formulas.addAll(getFormattingFormulas(reportDocument.getReportElement()));
        return formulas;
    }

}
