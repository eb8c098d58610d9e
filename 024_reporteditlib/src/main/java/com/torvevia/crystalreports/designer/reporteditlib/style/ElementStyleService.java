package com.torvevia.crystalreports.designer.reporteditlib.style;

import com.torvevia.crystalreports.designer.core.elements.ITextBasedElement;
import com.torvevia.crystalreports.designer.uibase.styles.AbstractStyleService;
import com.torvevia.crystalreports.designer.uibase.styles.StyledObject;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Implementation of a Style Service for the Crystal Reports Designer plug-in.
 * 
 * This Style Service listens for text selections on an IStructuredSelection and alerts a set of listeners if the style of the selected text can be
 * modified.
 */
public class ElementStyleService extends AbstractStyleService implements ISelectionListener
{
    private StyledObject currentObject = null;

    /**
     * Returns the current styled text object
     */
    public StyledObject getCurrentStyledObject()
    {
        return this.currentObject;
    }

    /**
     * This method responds to SelectionChangeEvents and fires StyleChangeEvents when text elements are selected
     */
    public void selectionChanged(IWorkbenchPart part, ISelection latestSelection)
    {
        // Cleared first so a selection that holds no text elements, or is not structured, leaves
        // no stale object behind.
        this.currentObject = null;
        if (latestSelection instanceof IStructuredSelection)
        {
            IStructuredSelection ssel = (IStructuredSelection) latestSelection;
            createStyleObject(ssel.toList());
        }
        // Fired even when the result is null, so listeners can disable style actions for a
        // non-text selection.
        fireStyleChanged();
    }

    /**
     * Creates a StyledObject which provides access to the text properties of a list of TextElements
     */
    private void createStyleObject(List objects)
    {
        StyledObjectElementAdapter object = new StyledObjectElementAdapter();
        Iterator it = objects.iterator();
        while (it.hasNext())
        {
            Object o = it.next();
            // A single non-text item abandons the whole selection, so currentObject stays null
            // rather than covering only part of it.
            if (! (o instanceof ITextBasedElement))
                return;
            object.addTextElement((ITextBasedElement) o);
        }
        // An empty selection builds an adapter with no elements, and that adapter is not
        // published.
        if (objects.size() > 0)
        {
            this.currentObject = object;
        }
    }
}
