/*
 * Tracks the workbench selection so the inherited set-table-location action can work on a selected
 * table or data connection. selectionChanged filters the selection through the nested adapter and
 * stores the first match in the inherited selectedObject, or null when nothing matches. It then
 * calls the inherited update.
 */
package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.core.elements.data.DataConnectionElement;
import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.uibase.actions.SingleElementSelectionAdapter;

import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;

public final class SetTableLocationHandler extends AbstractSetTableLocationHandler implements ISelectionListener
{
	/**
	 * @see com.torvevia.crystalreports.designer.actions.AbstractSetTableLocationHandler#canHandleSelection(java.lang.Object)
	 */
	@Override
    protected boolean canHandleSelection(Object selection)
	{
	    // Any stored object qualifies, because selectionChanged has already kept only tables and
	    // data connections.
	    return selection != null;
	}
	
    public static class SetTableLocationSelectionAdapter extends SingleElementSelectionAdapter
    {
        @Override
        public boolean canHandle(Object selection)
        {
            return selection instanceof TableElement || selection instanceof DataConnectionElement;
        }
    }
    
    /**
     * Remembers the selected table or data connection, if any, and updates
     * the handler.
     * 
     * {@inheritDoc}
     */
    public void selectionChanged(IWorkbenchPart part, ISelection selection)
    {
        List<Object> list = new SetTableLocationSelectionAdapter().getElements(selection);
        // Cleared first so that a selection without a table or connection leaves nothing stored
        // instead of keeping the previous object.
        selectedObject = null;
        if(list != null && !list.isEmpty())
            selectedObject = list.get(0);
        update();
    }
}
