package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.uibase.ReportDocumentChangeListener;

import org.eclipse.ui.IWorkbenchWindow;

/**
 * DocumentAwareHandlers track an associated ReportDocument. When the document associated with
 * this handler changes, the handler is updated. When the Handler is disposed, the document
 * association is severed.
 *
 */
public abstract class DocumentAwareHandler
        extends StateListenerHandler implements ReportDocumentChangeListener
{
    private ReportDocument document;

    public DocumentAwareHandler()
    {
        super(null);
    }

    public DocumentAwareHandler(IWorkbenchWindow window) {
        super(window);
    }

    public void setDocument(ReportDocument newDocument)
    {
        document = newDocument;
        update();
    }

    public ReportDocument getDocument()
    {
        return document;
    }

    @Override
    public void dispose()
    {
        super.dispose();
        // Clearing the document last routes through update(), so a disposed handler always ends up
        // disabled, and subclasses get a chance to release document listeners.
        setDocument(null);
    }

    @Override
    public final void update()
    {
        // With no document the handler is disabled without consulting subclasses, which is why
        // internalUpdate may assume a non-null document.
        if (getDocument() == null)
            setEnabled(false);
        else
            internalUpdate();
    }

    /**
     * Updates the Handler. If overriding, make sure to call the super implementation. A call to
     * this method guarantees that there will be an active and non-null document available.
     */
    protected void internalUpdate()
    {
        setEnabled(true);
    }
}
