package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IReportElement;
import com.torvevia.crystalreports.designer.core.elements.IUnsupportedReportObjectElement;
import com.torvevia.crystalreports.rcputilities.actions.VisibilityPropertyTester;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Base class for policies that decide if a given selection matches an action's needs and, if so, classifies it.
 * 
 * 
 */
public class ElementSelectionAdapter implements VisibilityPropertyTester.HasVisibility
{
    /**
     * Check the current selection state against this adapter.
     * 
     * @param selection
     */
    public final List<Object> getElements(ISelection selection)
    {
        if (selection instanceof IStructuredSelection)
        {
            List<Object> list = new ArrayList<Object>();
            IStructuredSelection ssel = (IStructuredSelection) selection;

            Iterator iter = ssel.iterator();
            while (iter.hasNext()) {
                Object obj = iter.next();

                // One unacceptable object rejects the whole selection, not just that object.
                if (!canHandle(obj))
                    return null;

                list.add(obj);
            }

            // Subclasses can veto the list as a whole, for example by size; an empty selection
            // passes by default.
            if(canHandleList(list))
                return list;
        }

        // Null, not an empty list, signals that the selection does not match this adapter.
        return null;
    }

    /**
     * Check the current element against this adapter.
     * 
     * @param obj
     */
    protected boolean canHandle(Object obj)
    {
        // Plain elements qualify, but report and unsupported-object elements are excluded.
        return (obj instanceof IElement)
                && !(obj instanceof IReportElement || obj instanceof IUnsupportedReportObjectElement);
    }

    protected boolean canHandleList(List<Object> list)
    {
        return true;
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean isVisible()
    {
        // Visible exactly when the current selection matches this adapter.
        return getElements(ActionState.getInstance().getCurrentSelection()) != null;
    }
}
