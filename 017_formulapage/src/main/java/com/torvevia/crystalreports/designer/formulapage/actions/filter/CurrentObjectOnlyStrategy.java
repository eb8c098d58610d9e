package com.torvevia.crystalreports.designer.formulapage.actions.filter;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionFormulaElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.ConditionallyFormattable;
import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.formulapage.FormulaHelper;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.contentoutline.ContentOutline;

/**
 * Shows the formulas of the selected objects and their descendants, kept until the next structured
 * selection.
 */
public class CurrentObjectOnlyStrategy extends AbstractFilterStrategy
{
    /**
     * List which stores objects displayed in the combo box.
     */
    private List<FormulaEditable> displayList;

    public CurrentObjectOnlyStrategy()
    {
        super(UIBaseResources.editor_formula_filter_current_object_label);
    }

    @Override
	protected void preExecute(ISelection selection)
    {
    	if (selection instanceof IStructuredSelection)
        {
            IStructuredSelection ssel = (IStructuredSelection) selection;
            // A null result, caused by an SDK error, makes buildAvailableFormulaList return an
            // empty list.
            displayList = createDisplayList(ssel);
        }
    }

    @Override
	public List<FormulaEditable> buildAvailableFormulaList()
    {
        if (displayList == null)
        {
            return Collections.emptyList();
        }
        
        //Remove any formulas that have been deleted
        displayList = FormulaHelper.removeDeletedFormulas(displayList, getFormulaStrategyManager());
        return displayList;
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

    /**
     * Creates the list of values to show in the combo from the
     * IElement instances of the selection.
     * @param ssel The currently selected objects
     * @return The list used to build the Combo
     */
    private List<FormulaEditable> createDisplayList(IStructuredSelection ssel)
    {
        List<FormulaEditable> list = new ArrayList<FormulaEditable>();
        Iterator<?> it = ssel.iterator();
        try
        {
            boolean elementFlag = false;
            while (it.hasNext())
            {
                Object obj = it.next();
                if (obj instanceof IElement)
                {
                    IElement element = (IElement) obj;
                    if ( element instanceof ConditionFormulaElement )
                    {
                        // A selected formatting formula is swapped for its owning element, so all
                        // of that element's formulas are shown.
                        element = element.getParent();
                    }
                    if ( !elementFlag )
                    {
                       // Only the first element is checked against this report document; the rest
                       // of the selection is assumed to come from the same document.
                       elementFlag = element.getDocument() == getFormulaStrategyManager().getReportDocument();
                       if ( !elementFlag )   // the selection is not from this document - just bail
                       {
                            // An empty list, not null, so a selection from another document shows
                            // nothing rather than the old list.
                            return list;
                       }
                    }
                    buildDisplayList(element, list);
                }
            }
        } 
        catch (ReportSDKException e)
        {
            ErrorService.handleError(e);
            list = null;
        }
        
        return list;
    }
    
    /**
     * Recursively adds the root and its descendants that are formula editable,
     * together with their current formatting formulas, to the display list.
     * @param root The given root node
     * @param list The display list of elements for this root node in the current 
     * selection.
     * @throws ReportSDKException
     */
	private void buildDisplayList(IElement root, List<FormulaEditable> list)
			throws ReportSDKException
	{
		if (root instanceof FormulaEditable)
		{
            list.add((FormulaEditable)root);
		}
		
		//Add any formatting formulas.
		if (root instanceof ConditionallyFormattable)
		{
			ConditionallyFormattable formattable = (ConditionallyFormattable)root;
            Map<PropertyIdentifier, ConditionFormulaElement> formulas = formattable.getFormulas().currentFormulas();
			// Unlike AbstractFilterStrategy, these formulas are not sorted.
			if (formulas != null)
			{
				list.addAll(formulas.values());
			}
		}

        List<? extends IElement> childList = root.getChildren();
		if (childList != null)
		{
			Iterator<? extends IElement> it = childList.iterator();
			while (it.hasNext())
			{
				IElement obj = it.next();
				buildDisplayList(obj, list);
			}
		}
	}
}
