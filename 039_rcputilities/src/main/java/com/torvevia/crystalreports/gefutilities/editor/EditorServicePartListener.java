package com.torvevia.crystalreports.gefutilities.editor;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;

/**
 * Follows the active part of a page and, when that part is an {@link EditorService}, the editor
 * that is current inside it: subclasses hear of each through {@link #updatePart(IWorkbenchPart)}
 * and {@link #editorChanged(Object)}.
 */
public abstract class EditorServicePartListener extends DefaultPartListener implements EditorChangedListener
{
    private IWorkbenchPage page;

    private EditorService service;

    /**
     * Starts listening to the page, and takes its active part.
     */
    public void init(IWorkbenchPage page)
    {
        this.page = page;
        page.addPartListener(this);
        // The active part is taken at once, since partActivated reports only later activations.
        updatePart(page.getActivePart());
    }

    /**
     * Stops listening to the page and to the part's editor service.
     */
    public void dispose()
    {
        setService(null);
        if (page != null)
        {
            page.removePartListener(this);
            page = null;
        }
    }

    /**
     * Follows the editor service of the part, if it is one, and tells of its current editor.
     */
    protected void updatePart(IWorkbenchPart part)
    {
        // A part that is not an EditorService drops the previous service, so only the active
        // part's editor is followed.
        setService(part instanceof EditorService ? (EditorService)part : null);
        if (service != null)
        {
            editorChanged(service.getCurrentEditor());
        }
    }

    private void setService(EditorService newService)
    {
        // Returning on the same service keeps this listener from being added to it twice.
        if (service == newService)
        {
            return;
        }
        if (service != null)
        {
            service.removeEditorChangedListener(this);
        }
        service = newService;
        if (service != null)
        {
            service.addEditorChangedListener(this);
        }
    }

    public void partActivated(IWorkbenchPartReference partRef)
    {
        // getPart(false) does not restore the part, so a part not yet restored gives null and
        // clears the service.
        updatePart(partRef.getPart(false));
    }

    public void partClosed(IWorkbenchPartReference partRef)
    {
        // Closing any part other than the followed one leaves the service in place.
        if (service != null && partRef.getPart(false) == service)
        {
            setService(null);
        }
    }
}
