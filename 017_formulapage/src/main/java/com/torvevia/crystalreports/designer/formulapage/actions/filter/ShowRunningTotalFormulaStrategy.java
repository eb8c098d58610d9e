/*
 * Supplies the formula list for the running-total filter: it takes the report document from the
 * strategy manager and returns the formulas that getFormattingFormulas yields for that document's
 * running-total container.
 */
package com.torvevia.crystalreports.designer.formulapage.actions.filter;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Filter strategy that shows only formula related to the running total.
 */
public class ShowRunningTotalFormulaStrategy extends AbstractFilterStrategy
{

    public ShowRunningTotalFormulaStrategy()
    {
        super(UIBaseResources.editor_formula_filter_running_total_label);
    }
    

    /** 
     * {@inheritDoc}
     */
    @Override
    public List<FormulaEditable> buildAvailableFormulaList()
    {
        ReportDocument reportDocument = getFormulaStrategyManager().getReportDocument();
        // With no report document there is nothing to filter, so an empty list comes back rather
        // than reading a container from null.
        if (reportDocument == null)
        {
            return Collections.emptyList();
        }

        // The formulas are collected into a new ArrayList, so the caller gets a list it can change
        // in place.
        List<FormulaEditable> formulas = new ArrayList<FormulaEditable>();
        formulas.addAll(getFormattingFormulas(reportDocument.getRunningTotalContainer()));
        return formulas;
    }

}
