package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.uibase.ReportSelectionService;
import com.torvevia.crystalreports.designer.uibase.actions.ActionState;
import com.torvevia.crystalreports.designer.uibase.actions.DocumentAwareHandler;
import com.torvevia.crystalreports.rcputilities.actions.PartSpecificAction;
import com.torvevia.crystalreports.rcputilities.actions.VisibilityPropertyTester;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Handler responsible for leaving a subreport and returning
 * to the main report.
 *
 */
public class ExitSubreportHandler extends DocumentAwareHandler implements PartSpecificAction
{
    /**
     * Convenience method to retrieve the ReportSelectionService.
     * @return ReportSelectionService
     */
    private static ReportSelectionService getReportSelectionService()
    {
        return (ReportSelectionService) ActionState.getInstance().getAdapter(ReportSelectionService.class);
    }

    /**
     * Updates the enabled state when the active part changes
     */
    public void partChanged(IWorkbenchPart newPart) {
        // Any part change re-evaluates the enabled state.
        update();
    }

    /**
     * @see com.torvevia.crystalreports.designer.uibase.actions.SelectionAwareHandler#internalUpdate()
     */
    protected void internalUpdate()
    {
        // Uses the same test as visibility, but applies it to this handler's document instead of
        // ActionState's current document.
        setEnabled(new ExitSubreportVisibility().isVisibleFor(getDocument()));
    }

    /**
     * This Visibility Testers implements the visibility tester for the exit subreport feature
     *
     */
    public static class ExitSubreportVisibility implements VisibilityPropertyTester.HasVisibility
    {
        public boolean isVisible()
        {
            ReportDocument doc = ActionState.getInstance().getCurrentDocument();
            return isVisibleFor(doc);
        }

        /**
         * Returns the visibility for the specified document
         * @param doc
         * @return
         */
        private boolean isVisibleFor(ReportDocument doc)
        {
            // Disabled in the main report or when no selection service exists. A null document is
            // not a MainReportDocument, so with a service present it counts as enabled.
            boolean disabled;
            disabled = doc instanceof MainReportDocument;
            disabled |= getReportSelectionService() == null;
            return !disabled;
        }
    }

    /**
     * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
     */
    public void run(ExecutionEvent event)
    {
        // Always returns straight to the main document however deep the nesting. This relies on a
        // non-null document and service, which the enabled test only partly guarantees.
        ReportDocument mainDoc = getDocument().getMainDocument();
        getReportSelectionService().setCurrentDocument(mainDoc);
    }
}
