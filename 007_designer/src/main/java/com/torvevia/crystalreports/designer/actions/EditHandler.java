package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.FormulaEditor;
import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IFieldObjectElement;
import com.torvevia.crystalreports.designer.core.elements.formulas.FormulaEditable;
import com.torvevia.crystalreports.designer.uibase.actions.ElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.actions.SingleElementSelectionAdapter;

import org.eclipse.core.commands.ExecutionEvent;

/**
 * Handler for largely text-based editing of certain items.
 * Supports editing FormulaEditable items in the formula editor.
 * 
 */
public class EditHandler extends EditHandlerBase
{
	
	/**
	 * Implementation of ElementSelectionAdapter that determines whether
	 * a specific object is enabled in the Edit dialog.
	 * The adapter lets an object be enabled only if it is a FormulaEditable
	 * 
	 */
	public static class EditSelectionAdapter extends SingleElementSelectionAdapter
	{
		/**
		 * Returns whether the Edit feature can handle object
		 */
		protected boolean canHandle(Object obj)
		{
			if (obj instanceof IFieldObjectElement)
			{
				// A field object is judged by its underlying field element, so one that wraps a
				// FormulaEditable field is accepted.
				obj = ((IFieldObjectElement)obj).getFieldElement();
			}
			if (!super.canHandle(obj)) {
				return false;
			}	
			return obj instanceof FormulaEditable;
		}
	}

	/**
	 * @return EditSelectionAdapter
	 */
	protected ElementSelectionAdapter getSelectionAdapter() {
		return new EditSelectionAdapter();
	}

    /**
     * Overriden to allow Objects that are IFieldObjectElements to be mapped to their
     * IFieldElement equivalent
     */
    protected IElement getSelectedItem(Object item) 
    {
        // Applies the same mapping as the adapter; without it selectedElement would stay the
        // wrapper and the cast in run would fail.
        Object selectedItem = super.getSelectedItem(item);
        if (selectedItem instanceof IFieldObjectElement)
        {
            selectedItem = ((IFieldObjectElement)selectedItem).getFieldElement();
        }
        return (IElement) selectedItem;
    }

    /**
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	public void run(ExecutionEvent event) 
	{
		// The cast relies on the adapter accepting only FormulaEditable elements after the same
		// mapping.
		FormulaEditor.editFormula((FormulaEditable) selectedElement );
	}
}
