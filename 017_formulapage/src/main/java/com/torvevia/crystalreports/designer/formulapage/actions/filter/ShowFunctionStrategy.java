/*
 * Lists the children of the report document's function container as FormulaEditable entries, or an
 * empty list when the manager has no report document.
 */
package com.torvevia.crystalreports.designer.formulapage.actions.filter;

import com.torvevia.crystalreports.designer.core.FunctionContainerElement;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;
import com.torvevia.crystalreports.designer.core.util.TypesafeGenerator;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import java.util.Collections;
import java.util.List;

public class ShowFunctionStrategy extends AbstractFilterStrategy
{

    public ShowFunctionStrategy()
    {
        super(UIBaseResources.editor_formula_filter_function_label);
    }

    @Override
	public List<FormulaEditable> buildAvailableFormulaList()
    {
        // The document is fetched from the manager on every call rather than cached in a field.
        ReportDocument reportDocument = getFormulaStrategyManager().getReportDocument();
        if (reportDocument == null)
        {
            return Collections.emptyList();
        }
        FunctionContainerElement element = reportDocument.getFunctionContainer();
        // Unlike the other strategies, the list from TypesafeGenerator is returned directly
        // instead of being copied into a new ArrayList.
        return TypesafeGenerator.getList(element.getChildren(), FormulaEditable.class, true);
    }

}
