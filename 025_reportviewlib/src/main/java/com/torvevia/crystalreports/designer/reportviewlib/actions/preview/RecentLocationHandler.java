/*
 * Moves the report preview through its navigation history by a signed step count taken from the
 * command's delta parameter, casting the document's formatted modeller to
 * NavigatableFormattedModeller.
 */
package com.torvevia.crystalreports.designer.reportviewlib.actions.preview;

import com.torvevia.crystalreports.designer.core.elements.formatted.NavigatableFormattedModeller;
import com.torvevia.crystalreports.designer.uibase.actions.DocumentAwareHandler;

import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Handler that navigates back or forward to a recent location.
 */
public class RecentLocationHandler extends DocumentAwareHandler {
    /**
     * Constructor.
     */
    public RecentLocationHandler() {
        this(null);
    }
    
    /**
     * Constructor.
     * @param window The window to get the report document from.
     */
    public RecentLocationHandler(IWorkbenchWindow window) {
        super(window);
    }
    
    /**
     * Enabled whenever a report document is available, whatever the position in the history.
     */
    protected void internalUpdate() {
        setEnabled(getDocument() != null);
    }

    protected void run(ExecutionEvent event) {
        Map parameters = null;
        if (event != null) {
            parameters = event.getParameters();

            // The delta arrives as a string; its sign picks the direction and its magnitude the
            // step count, so "-2" calls navigateBack(2), "3" calls navigateForward(3) and "0" does
            // nothing.
            String id = (String) parameters.get("com.torvevia.crystalreports.commands.recentlocation.delta"); //$NON-NLS-1$
            int delta = Integer.parseInt(id);

            if (delta < 0)
                ((NavigatableFormattedModeller)getDocument().getFormattedDocumentModeller()).navigateBack(Math.abs(delta));
            else if (delta > 0)
                ((NavigatableFormattedModeller)getDocument().getFormattedDocumentModeller()).navigateForward(delta);
        }
    }
}
