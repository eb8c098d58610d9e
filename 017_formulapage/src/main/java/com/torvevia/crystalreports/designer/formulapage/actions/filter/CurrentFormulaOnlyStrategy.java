package com.torvevia.crystalreports.designer.formulapage.actions.filter;

import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;
import com.torvevia.crystalreports.designer.formulapage.FormulaHelper;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.contentoutline.ContentOutline;

/**
 * Shows at most one formula, the last FormulaEditable selected in this report document.
 */
public class CurrentFormulaOnlyStrategy extends AbstractFilterStrategy
{

    /**
     * Needs to save the last viewed formula - no need to search
     */
    private FormulaEditable formula;
    
    public CurrentFormulaOnlyStrategy()
    {
        super(UIBaseResources.editor_formula_filter_current_formula_label);
    }

    @Override
	protected void preExecute(ISelection selection)
    {
    	if (selection instanceof IStructuredSelection)
        {
            IStructuredSelection ssel = (IStructuredSelection) selection;
    		Object firstElement = ssel.getFirstElement();
    		if (firstElement instanceof FormulaEditable) 
    		{
                FormulaEditable newFormula = (FormulaEditable) firstElement;
    			if (newFormula != null)
    			{
    				//If the new selected FormulaEditable is in a different document,
    				//the current FormulaEditable is kept
    				if(getFormulaStrategyManager().getReportDocument() != newFormula.getDocument())
    				{
    					return;
    				}
    				if (formula != newFormula)
    				{
    					formula = newFormula;
    				}
    			}
			}
			else
			{
				// A structured selection whose first item is not a formula clears the current
				// formula. Non-structured selections leave it as it was.
				formula = null;
			}
        }
    }

    /**
     * @return a list containing the current formula (or the empty list if there is no current formula)
     */
    @Override
	public List<FormulaEditable> buildAvailableFormulaList()
    {
        // A formula deleted since it was selected is dropped here, so the list never offers a
        // stale element.
        if (!FormulaHelper.isFormulaInDocument(formula, getFormulaStrategyManager()))
        {
        	formula = null;
        }

        if (formula == null)
        {
            return Collections.emptyList();
        }
        
        List<FormulaEditable> list = new ArrayList<FormulaEditable>(1);
        list.add(formula);
        return list;
    }
    

    /**
     * Method which makes an appropriate change to the current page.
     * 
     * @param part The workbench part.
     * @param selection The selection.
     */
    @Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection)
    {
        if (getFormulaStrategyManager() != null)
        { 
			// If the selected object is a stuctured selection and the workbench part
			// is the report document outline, the formula element selector should be
			// populated with available current elements.
			if ((selection instanceof IStructuredSelection) && (part instanceof ContentOutline))
			{
			    execute();
			}
        }
    }
}
