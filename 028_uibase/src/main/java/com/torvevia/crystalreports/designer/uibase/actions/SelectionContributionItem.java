/*
 * Base for contribution items that follow the workbench selection. Unlike SelectionAction, it
 * neither filters elements nor changes enablement or visibility. A selection that is not
 * structured clears subclass state; any structured selection is passed on unchanged as a list to
 * processElementList. update replays the current selection from ActionState.
 */
package com.torvevia.crystalreports.designer.uibase.actions;

import java.util.List;

import org.eclipse.gef.Disposable;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;

public abstract class SelectionContributionItem extends ContributionItem implements ISelectionListener,
        Disposable {

    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        List<Object> elementList = getElementList(selection);
        if (elementList == null) {
            // Only a selection that is not structured reaches this path, because getElementList
            // never returns null for a structured one.
            clearElementList();
            return;
        }
        processElementList(elementList);
    }

    public void update() {
        selectionChanged(null, ActionState.getInstance().getCurrentSelection());
    }

    protected abstract void processElementList(List<Object> elementList);

    protected abstract void clearElementList();

    @Override
    public void dispose() {
        clearElementList();
    }

    private List<Object> getElementList(ISelection selection) {
        // fail if the selection is the wrong type
        if ( !(selection instanceof IStructuredSelection) )
            return null;
        IStructuredSelection ssel = (IStructuredSelection) selection;
        // An empty structured selection yields an empty list, which goes to processElementList
        // instead of clearElementList.
        return ssel.toList();
    }
}
