package com.torvevia.crystalreports.designer.formulapage.actions.filter;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;
import com.torvevia.crystalreports.designer.core.util.TypesafeGenerator;
import com.torvevia.crystalreports.designer.formulapage.actions.FormulaStrategyManager;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Offers every formula in this order: functions, record selection, named formulas, running total
 * formatting, then report formatting.
 */
public class ShowAllFormulaStrategy extends AbstractFilterStrategy
{

    public ShowAllFormulaStrategy()
    {
        super(UIBaseResources.editor_formula_filter_all_label);
    }
    
    /**
     * Creates the strategy for the given formula manager.
     * 
     * @param formulaManager the current formula manager
     */
    public ShowAllFormulaStrategy(FormulaStrategyManager formulaManager)
    {
        super(formulaManager, UIBaseResources.editor_formula_filter_all_label);
    }


    /**
	 * This method is used to build the Formula list on the Formula page displayed in
	 *  the formula selector combo: all formula editables from the function container, the
	 *  record selection formula, the formula container and the formatting formulas.
	 * @see com.torvevia.crystalreports.designer.formulapage.actions.filter.AbstractFilterStrategy#buildAvailableFormulaList()
	 * @return the list of FormulaEditables which are in the documents.
	 */
    @Override
	public List<FormulaEditable> buildAvailableFormulaList()
	{
		ReportDocument reportDocument = getFormulaStrategyManager().getReportDocument();
		if (reportDocument == null)
		{
			return Collections.emptyList();
		}
		
		List<FormulaEditable> formulas = new ArrayList<FormulaEditable>();
		formulas.addAll(TypesafeGenerator.getList(reportDocument.getFunctionContainer().getChildren(), FormulaEditable.class, true));
		//Add record selection formula
		formulas.add(reportDocument.getFilterElement());
		formulas.addAll(TypesafeGenerator.getList(reportDocument.getFormulaContainer().getChildren(), FormulaEditable.class, true));
		// Running totals come before the report tree, so their formatting formulas are listed
		// first.
		formulas.addAll(getFormattingFormulas(reportDocument.getRunningTotalContainer()));
		formulas.addAll(getFormattingFormulas(reportDocument.getReportElement()));

		return formulas;
	}


}
