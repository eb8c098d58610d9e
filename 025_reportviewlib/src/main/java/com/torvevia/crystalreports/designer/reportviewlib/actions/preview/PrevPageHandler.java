package com.torvevia.crystalreports.designer.reportviewlib.actions.preview;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Handler for 'Prev Page' in the report.
 */
public class PrevPageHandler extends ChangePageHandler {
    /**
     * Constructor.
     */
    public PrevPageHandler() {
        this(null);
    }
    
    /**
     * Constructor.
     * 
     * @param window The window to get the report document from.
     */
    public PrevPageHandler(IWorkbenchWindow window) {
        super(window);
    }
    
    /**
     * @see com.torvevia.crystalreports.designer.reportviewlib.actions.preview.ChangePageHandler#getDestinationPage(ExecutionEvent)
     */
    @Override
    protected int getDestinationPage(ExecutionEvent event) {
        // Moves one below the current page index; the disabled state below keeps this from running
        // on the first page.
        return getDocument().getFormattedDocumentModeller().getCurrentPageIndex() - 1;
    }

    /**
     * @see com.torvevia.crystalreports.designer.reportviewlib.actions.preview.ChangePageHandler#internalUpdate()
     */
    protected void internalUpdate() {
        // Disable the command if the current page is the first one
        setEnabled( getModeller().getCurrentPageIndex() > 1 );
    }
}
