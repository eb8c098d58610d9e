/*
 * Base for JFace actions whose enablement and visibility follow the workbench selection.
 * selectionChanged passes the selection to getElementList, which filters it through canHandle and
 * isActionAllowed and also sets visibility. A null result clears subclass state and disables the
 * action, or in alwaysMode calls processNullSelection instead. Otherwise subclasses receive the
 * accepted elements in processElementList. update replays the current selection from ActionState,
 * and the selection mode decides how many elements are accepted.
 */
package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IReportElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.IUnsupportedReportObjectElement;
import com.torvevia.crystalreports.rcputilities.actions.AbstractAction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.Disposable;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;

public abstract class SelectionAction extends AbstractAction implements ISelectionListener, Disposable {

    /**
     * Defaults to singleMode; subclasses change it through setSelectionMode.
     */
    private int selectionMode = singleMode;

    /**
     * Allows only single selections
     */
    protected static final int singleMode = 0;
    /**
     * Allow multiple selections
     */
    protected static final int multiMode = 1;
    /**
     * Only allow multiple selections
     */
    protected static final int multiOnlyMode = 2;

    /**
     * Accepts any non-empty count, as multiMode does, but also keeps the action visible when a
     * selection is rejected and sends that case to processNullSelection.
     */
    protected static final int alwaysMode = 3;

    public SelectionAction() {
        this(0);
    }

    public SelectionAction(int style) {
        super(null, style);
        // The action stays disabled until the first selection has been processed.
        setEnabled(false);
    }

    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        List<Object> elementList = getElementList(selection);
        if (elementList == null) {
            clearElementList();
            if (selectionMode == alwaysMode) {
                processNullSelection();
            } else {
                setEnabled(false);
            }
            return;
        }
        processElementList(elementList);
    }

    public void update() {
        // No part is passed, so subclasses must not depend on the part argument.
        selectionChanged(null, ActionState.getInstance().getCurrentSelection());
    }

    protected boolean canHandle(Object obj) {
        // Accepts core elements except the report element itself and unsupported report objects.
        return obj instanceof IElement && !(obj instanceof IReportElement) && !(obj instanceof IUnsupportedReportObjectElement);
    }

    protected abstract void processElementList(List<Object> elementList);

    protected void processNullSelection() {
        setEnabled(false);
    }

    protected abstract void clearElementList();

    public void dispose() {
        clearElementList();
    }

    protected final void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
    }

    protected final int getSelectionMode() {
        return selectionMode;
    }

    protected final List<Object> getElementList(ISelection selection) {
        List<Object> list = internalGetElementList(selection);
        // list == null does not imply that action will be hidden. There is one
        // condition: selectionMode is alwaysMode.
        setVisible(list != null || selectionMode == alwaysMode);

        return list;
    }

    private final List<Object> internalGetElementList(ISelection selection) {
        // fail if the selection is the wrong type
        if ( !(selection instanceof IStructuredSelection) )
            return null;

        // fail if there is anything in the elements list we can't handle
        List<Object> list = new ArrayList<Object>();
        IStructuredSelection ssel = (IStructuredSelection) selection;
        // One element that cannot be handled rejects the whole selection, for example a field
        // together with the report element gives null.
        for (Iterator iter = ssel.iterator(); iter.hasNext();) {
            Object obj = iter.next();
            if ( !canHandle(obj) ) {
                return null;
            }
            list.add(obj);
        }
        // fail if the action can't handle the selection.
        // This happens this way so deriving classes don't have to refetch the
        // list (the blessed list that is).
        return isActionAllowed(list) ? list : null;
    }

    /**
     * An empty or null list is always rejected; singleMode rejects two or more elements,
     * multiOnlyMode rejects fewer than two, and multiMode and alwaysMode accept any non-empty
     * list.
     */
    protected boolean isActionAllowed(List elementList) {
        if (elementList == null || elementList.size() == 0)
            return false;

        if (selectionMode == singleMode) {
            if (elementList.size() > 1)
                return false;
        } else if (selectionMode == multiOnlyMode) {
            if (elementList.size() < 2)
                return false;
        }

        return true;
    }

    /**
     * Walks up the parent chain until it finds a section, and returns null when it reaches
     * something that is not an element, such as a null parent.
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
