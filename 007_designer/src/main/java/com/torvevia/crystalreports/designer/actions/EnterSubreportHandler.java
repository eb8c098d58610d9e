package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.ISubreportElement;
import com.torvevia.crystalreports.designer.uibase.ReportSelectionService;
import com.torvevia.crystalreports.designer.uibase.actions.ActionState;
import com.torvevia.crystalreports.designer.uibase.actions.ElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.actions.SelectionAwareHandler;
import com.torvevia.crystalreports.designer.uibase.actions.SubreportSelectionAdapter;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;

/**
 * Handler responsible for setting the lowest level of report
 * that is entered in a report navigation hierarchy. The new
 * level can be navigated backwards and forwards.
 *
 */
public class EnterSubreportHandler extends SelectionAwareHandler
{
    /**
     * The Subreport that is being entered
     */
    private ISubreportElement subreport;

    /**
     * Convenience method to retrieve the ReportSelectionService.
     * @return ReportSelectionService
     */
    private ReportSelectionService getReportSelectionService()
    {
        // Looked up through ActionState's adapter; a null result keeps the handler disabled.
        return (ReportSelectionService) ActionState.getInstance().getAdapter(
                ReportSelectionService.class);
    }

    /**
     * @see SelectionAwareHandler#run(ExecutionEvent)
     */
    protected void run(ExecutionEvent event)
    {
        // Does nothing when no subreport was recorded from the selection.
        if (subreport != null)
        {
            try
            {
                // Opening a subreport is essentially just changing the active document.
                // Switch the current document to the subreport.
                ReportDocument subDoc = subreport.getSubreportDocument();
                getReportSelectionService().setCurrentDocument(subDoc);
            }
            catch (ReportSDKException e)
            {
                // A failure is reported through the error service instead of propagating out of
                // the handler.
                ErrorService.handleError(e);
            }
        }
    }

    /**
     * @see com.torvevia.crystalreports.designer.uibase.actions.SelectionAwareHandler#getSelectionAdapter()
     */
    protected ElementSelectionAdapter getSelectionAdapter()
    {
        return new SubreportSelectionAdapter();
    }

    /**
     * @see com.torvevia.crystalreports.designer.uibase.actions.SelectionAwareHandler#processElementList(java.util.List)
     */
    protected void processElementList(List elementList)
    {
        // Assumes a non-empty list whose first item is an ISubreportElement; any later items are
        // ignored.
        subreport= (ISubreportElement) elementList.get(0);
        // Enabled only when a ReportSelectionService exists, since run switches documents through
        // it.
        setEnabled(getReportSelectionService() != null);
    }

    /**
     * @see com.torvevia.crystalreports.designer.uibase.actions.SelectionAwareHandler#clearElementList()
     */
    protected void clearElementList()
    {
        subreport= null;
    }
}
