/*
 * Handler counterpart of SelectionAction for the command framework, where subclasses choose how a
 * selection becomes elements by supplying an ElementSelectionAdapter. selectionChanged passes a
 * non-empty element list to processElementList. A null or empty list first clears subclass state:
 * null disables the handler, while an empty list goes to processNullSelection, which subclasses
 * may override. dispose clears subclass state before StateListenerHandler's own disposal.
 */
package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;

import java.util.List;

import org.eclipse.gef.Disposable;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

public abstract class SelectionAwareHandler extends StateListenerHandler implements ISelectionListener, Disposable {

    public SelectionAwareHandler() {
        this(null);
    }

    public SelectionAwareHandler(IWorkbenchWindow window) {
        super(window);
    }

    protected abstract ElementSelectionAdapter getSelectionAdapter();

    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        // The adapter is requested again on each selection change; ReportViewFilterHandler, for
        // instance, builds a new one every time.
        List<Object> elementList = getSelectionAdapter().getElements(selection);
        if (elementList == null || elementList.isEmpty()) {
            clearElementList();
            // elementList == null means failure.
            // elementList == empty list means valid selection, but nothing
            // interesting right here.
            if (elementList != null) {
                processNullSelection();
            } else {
                setEnabled(false);
            }
            return;
        }
        processElementList(elementList);
    }

    protected abstract void processElementList(List<Object> elementList);

    /**
     * By default this gives the same disabled result as a failed selection, unless a subclass
     * overrides it.
     */
    protected void processNullSelection() {
        setEnabled(false);
    }

    protected abstract void clearElementList();

    @Override
    public void dispose() {
        clearElementList();
        super.dispose();
    }

    /**
     * Walks up the parent chain to the enclosing section, and returns null when the chain leaves
     * the element types.
     */
    protected static ISectionElement getSectionElement(Object item) {
        if (item instanceof ISectionElement) {
            return (ISectionElement) item;
        }
        if (item instanceof IElement) {
            return getSectionElement(((IElement) item).getParent());
        }
        return null;
    }
}
