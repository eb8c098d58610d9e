package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;

import org.eclipse.ui.IWorkbenchWindow;

/**
 * A handler working on the formatted (previewed) model of the current document. Subclasses
 * listen to the modeller in attachToModeller and stop in detachFromModeller; they are enabled
 * while there is a modeller unless internalUpdate says otherwise.
 */
public abstract class FormattedModelAwareHandler extends DocumentAwareHandler
{
    /**
     * The modeller this handler is attached to, kept in step with the document by setDocument.
     */
    private FormattedDocumentModeller modeller;

    public FormattedModelAwareHandler(IWorkbenchWindow window)
    {
        super(window);
    }

    @Override
    public void setDocument(ReportDocument newDocument)
    {
        FormattedDocumentModeller newModeller = newDocument == null ? null : newDocument.getFormattedDocumentModeller();
        // Only a change of modeller detaches and attaches, so setting the same document again does
        // not attach twice.
        if (newModeller != modeller)
        {
            // The old modeller is detached before the field is overwritten, so it stops being
            // listened to.
            if (modeller != null)
                detachFromModeller(modeller);
            modeller = newModeller;
            if (modeller != null)
                attachToModeller(modeller);
        }
        // Called after the modeller is switched, so whatever the superclass does for the new
        // document already sees the new modeller.
        super.setDocument(newDocument);
    }

    /**
     * @return the formatted model of the current document, or null when there is no document
     */
    protected FormattedDocumentModeller getModeller()
    {
        return modeller;
    }

    /**
     * Empty by default; subclasses override it to start listening.
     */
    protected void attachToModeller(FormattedDocumentModeller newModeller)
    {
    }

    /**
     * Empty by default; subclasses override it to stop listening.
     */
    protected void detachFromModeller(FormattedDocumentModeller oldModeller)
    {
    }

    @Override
    protected void internalUpdate()
    {
        setEnabled(getModeller() != null);
    }
}
