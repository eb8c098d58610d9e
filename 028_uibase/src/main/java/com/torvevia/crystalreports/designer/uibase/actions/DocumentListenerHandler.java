package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.ValidationListener;

import org.eclipse.ui.IWorkbenchWindow;

/**
 * A DocumentAwareHandler that listens for validation on its document and updates itself
 * whenever a validation pass ends.
 * 
 */
public abstract class DocumentListenerHandler extends DocumentAwareHandler
{
    public DocumentListenerHandler(IWorkbenchWindow window) {
        super(window);
    }
    
    // Made on first use: setDocument already runs from the super constructor (the ActionState
    // registration), before field initializers would.
    private ValidationListener docListener;

    private ValidationListener docListener()
    {
        if (docListener == null)
            docListener = new ValidationListener()
    {
        public void beginValidation()
        {
        }

        // Each finished validation pass re-runs update(), so enablement follows document changes.
        public void endValidation()
        {
            DocumentListenerHandler.this.update();
        };
    };
        return docListener;
    }

    @Override
    public void setDocument(ReportDocument newDocument)
    {
        // The listener is detached from the old document before the switch; otherwise the old
        // document would keep updating this handler after it moved on.
        if (null != getDocument())
            getDocument().removeValidationListener(docListener());
        // The base call runs update() before the new listener is attached, so the first update
        // does not depend on a validation pass.
        super.setDocument(newDocument);
        if (null != getDocument())
            getDocument().addValidationListener(docListener());
    }
}
