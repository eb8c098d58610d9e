/*
 * Clears the view-time filter of the handler's report document by setting its formula text to an
 * empty string, then refreshes the formatted page so the change is shown.
 */
package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.designer.core.elements.formatted.RefreshOptions;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.application.DataDefController;
import com.dranetor.sdk.occa.report.application.FilterController;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.IWorkbenchWindow;

public class ClearViewFilterHandler extends DocumentAwareHandler
{

    public ClearViewFilterHandler()
    {
        super(null);
    }

    public ClearViewFilterHandler(IWorkbenchWindow iWorkbenchWindow)
    {
        super(iWorkbenchWindow);
    }

    public void run(ExecutionEvent event)
    {
        try
        {
            DataDefController dataDefController = getDocument().getDataDefController();
            FilterController filterCtrl = dataDefController.getViewTimeFilterController();
            filterCtrl.setFormulaText(StringUtil.EMPTY_STRING);

        }
        catch (ReportSDKException e)
        {
            // Wrapping the checked SDK exception lets run declare no throws clause; when it is
            // thrown, the page refresh below is skipped.
            throw new RuntimeException(e);
        }

        // Reached only after the filter formula was cleared; the refresh uses the basic refresh
        // options.
        getDocument().getFormattedDocumentModeller().refreshPage(RefreshOptions.basic);
    }
}
