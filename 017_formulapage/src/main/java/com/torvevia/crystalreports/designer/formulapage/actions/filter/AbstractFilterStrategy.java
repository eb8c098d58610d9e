package com.torvevia.crystalreports.designer.formulapage.actions.filter;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionFormulaElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionallyFormattable;
import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;
import com.torvevia.crystalreports.designer.core.elements.util.DisplayNameComparator;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.formulapage.actions.AbstractFormulaStrategy;
import com.torvevia.crystalreports.designer.formulapage.actions.FormulaStrategyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Base for the filter choices of the formula page. Each subclass decides which formulas the
 * selector offers through buildAvailableFormulaList.
 */
public abstract class AbstractFilterStrategy extends AbstractFormulaStrategy
{
    public AbstractFilterStrategy(String description)
    {
        super(description);
    }

    /**
     * This is used when we are initializing the ShowAllFormulaStrategy
     * @param formulaManager the current formula manager
     * @param description a string describing the strategy
     */
    public AbstractFilterStrategy(FormulaStrategyManager formulaManager, String description)
    {
        super(formulaManager, description);
    }

    public abstract List<FormulaEditable> buildAvailableFormulaList();

    /**
     * Makes this the current strategy, lets it process the current selection,
     * refreshes the formula page and sets the selection again.
     */
    public void execute()
    {
        // This must become the current strategy before refresh, so the page rebuilds its list from
        // this filter.
        FormulaStrategyManager manager = getFormulaStrategyManager();
        //make this the current strategy
        manager.setCurrentStrategy(this);
        IWorkbenchWindow window = getFormulaStrategyManager().getFormulaPage().getEditorSite().getWorkbenchWindow();
        ISelection selection = window.getSelectionService().getSelection();
        // preExecute runs before refresh, so the state it stores is the state the refreshed list
        // is built from.
        preExecute(selection);
        manager.getFormulaPage().refresh();
        ISelectionProvider provider = manager.getFormulaPage().getEditorSite().getSelectionProvider();
        //the strategy is disabled while the selection is set again
        setEnabled(false);
        provider.setSelection(selection);
        setEnabled(true);
 
    }

    /**
     * By default, do nothing.
     * Provide a hook for strategies to modify the current selection before it is processed.
     * @param selection
     * @see com.torvevia.crystalreports.designer.formulapage.actions.filter.CurrentFormulaOnlyStrategy#preExecute(org.eclipse.jface.viewers.ISelection)
     */
    protected void preExecute(ISelection selection)
    {
    	//by default, do nothing.
    }

   
    /**
     * @param element
     * @return The current formatting formulas of the element and its descendants
     */
    protected List<ConditionFormulaElement> getFormattingFormulas(IElement element)
    {
        return getFormattingFormulas(element, new ArrayList<ConditionFormulaElement>());
    }

    /**
     * Recursively collects the current formatting formulas of the element and its
     * children. The formulas of each element are sorted by display name.
     * @param element The element for which we need the formatting formula list.
     * @param formulas The list the formulas are added to
     * @return List the list of formulas
     */
    private List<ConditionFormulaElement> getFormattingFormulas(IElement element, List<ConditionFormulaElement> formulas)
    {
    	// Formulas are added parent first and then per child, in tree order. Only each element's
    	// own formulas are sorted, so the full list is not sorted by name.
    	if(element instanceof ConditionallyFormattable)
    	{
            Map<PropertyIdentifier, ConditionFormulaElement> formattingFormulas = 
            	((ConditionallyFormattable)element).getFormulas().currentFormulas();
    		// A null map means the element has no formulas to add; its children are still visited.
    		if(null != formattingFormulas)
    		{
    		    List<ConditionFormulaElement> formulaList = new ArrayList<ConditionFormulaElement>(formattingFormulas.values());
                Collections.sort(formulaList,new DisplayNameComparator());
    			formulas.addAll(formulaList);
    		}
    	}
    	
		for (IElement child : element.getChildren())
        {
			getFormattingFormulas(child, formulas);
        }
		
        return formulas;
	}
}
