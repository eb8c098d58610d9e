package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.uibase.actions.SelectionAwareHandler;

import java.util.List;

/**
 * This edit handler base enables an action only if the first
 * selected element maps to an element.
 *
 */
public abstract class EditHandlerBase extends SelectionAwareHandler
{
    /**
     * The first selected element after getSelectedItem mapping, or null; subclasses read it in
     * run.
     */
    protected IElement selectedElement;

	/**
	 * @see com.torvevia.crystalreports.designer.uibase.actions.SelectionAwareHandler#processElementList(java.util.List)
	 */
	protected void processElementList(List elementList)
	{
		// Set selectedelement to be the first element in list
		selectedElement = null;
		// Only the first element counts; an empty list leaves null and disables the handler.
		if (!elementList.isEmpty())
		{
			selectedElement = getSelectedItem(elementList.get(0));
		}
		setEnabled(selectedElement != null);
	}
	/**
	 * @see com.torvevia.crystalreports.designer.uibase.actions.SelectionAwareHandler#clearElementList()
	 */
	protected void clearElementList()
	{
        this.selectedElement= null;
	}
    /**
     * Maps the object to the corresponding element
     */
    protected IElement getSelectedItem(Object item)
    {
        // Subclasses override this to map wrapper objects to the element they stand for.
        assert item instanceof IElement;
        return (IElement)item;
    }
}
