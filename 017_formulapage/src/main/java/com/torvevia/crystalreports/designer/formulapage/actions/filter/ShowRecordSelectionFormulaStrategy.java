/*
 * Lists just the report document's record selection formula, taken from its filter element, as a
 * one-entry list; with no report document the list is empty.
 */
package com.torvevia.crystalreports.designer.formulapage.actions.filter;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShowRecordSelectionFormulaStrategy extends AbstractFilterStrategy
{

    public ShowRecordSelectionFormulaStrategy()
    {
        super(UIBaseResources.editor_formula_filter_record_selection_label);
    }

    @Override
	public List<FormulaEditable> buildAvailableFormulaList()
    {
        ReportDocument reportDocument = getFormulaStrategyManager().getReportDocument();
        if (reportDocument == null)
        {
            return Collections.emptyList();
        }
        // The filter element goes into a new mutable one-element list; whatever getFilterElement
        // returns, null included, is added as it is.
        List<FormulaEditable> formulas = new ArrayList<FormulaEditable>();
        //Add record selection formula
        formulas.add(reportDocument.getFilterElement());
        return formulas;
    }
}
