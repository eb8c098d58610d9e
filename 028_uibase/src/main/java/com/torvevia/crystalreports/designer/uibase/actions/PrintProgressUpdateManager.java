/*
 * Shows printing progress in an Eclipse progress monitor by polling the report document and its
 * engine progress object. startTask opens a task of unknown length, and both it and updateTask
 * hand off to updateSubtask, which reads the page now printing from the client document's status
 * variables. When that page number has not changed, updateSubtask reads the engine's status keys
 * instead, to show what share of the records has been read. The three mutable fields hold the last
 * page shown, a cached record total and whether a formatting message is on screen, so the subtask
 * text changes only when that state changes.
 */
package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.uibase.dialogs.EngineProgressUpdateManager;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.reports.common.progress.ClientProgress;
import com.dranetor.reports.common.progress.JRCStatusKeys;
import com.dranetor.sdk.occa.report.lib.PropertyBag;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.text.MessageFormat;

import org.eclipse.core.runtime.IProgressMonitor;

public class PrintProgressUpdateManager extends EngineProgressUpdateManager
{

    private final ReportDocument document;
    /**
     * Starts at -1, the same value getCurrentlyPrintingPage returns on any failure, so a failed or
     * empty first poll matches it and shows no page message.
     */
    private int lastPagePrinted = -1;
    /**
     * A value of -1 means not read yet: getTotalRecords reads it again while it is -1, and once
     * any other value is stored it is never refreshed.
     */
    private int totalRecordsCache = -1;
    private boolean formatting = false;

    public PrintProgressUpdateManager(ReportDocument doc)
    {
        document = doc;
        ClientProgress cp = getEngineProgress();
        assert cp != null;
    }

    @Override
    protected ClientProgress findEngineProgress()
    {
        // The engine progress comes from the document's internal lookup, keyed by the
        // ClientProgress class.
        return (ClientProgress) document.getInternal(ClientProgress.class);
    }

    private final int getCurrentlyPrintingPage()
    {
        // Any failure gives -1, so a missing status variable, an SDK error or a non-numeric value
        // all look like "no page yet" to updateSubtask.
        try
        {
            PropertyBag status = document.getMainDocument().getClientDocument().getStatusVariables();
            Object value = status.get("print_current_page");
            if (value == null)
            {
                return -1;
            }
            return ((Number) value).intValue();
        }
        catch (ReportSDKException e)
        {
            return -1;
        }
        catch (Throwable e)
        {
            // With assertions enabled, the AssertionError leaves this catch block and is not
            // turned into -1; without them, unexpected errors such as a ClassCastException return
            // -1.
            assert false : e;
            return -1;
        }
    }

    private int getTotalRecords()
    {
        if (totalRecordsCache == -1)
        {
            totalRecordsCache = getIntValue(getEngineProgress(), JRCStatusKeys.TOTAL_RECORDS);
        }
        return totalRecordsCache;
    }

    @Override
    protected boolean startTask(IProgressMonitor progress)
    {
        progress.beginTask(UIBaseResources.PrintProgressUpdateManager_Printing, IProgressMonitor.UNKNOWN);
        updateSubtask(progress);
        return true;
    }

    @Override
    protected boolean updateTask(IProgressMonitor progress)
    {
        updateSubtask(progress);
        return true;
    }

    private void updateSubtask(IProgressMonitor progress)
    {
        int current = getCurrentlyPrintingPage();
        // A page change always takes priority, so once pages are printing the formatting branch is
        // reached only between page changes.
        if (current != lastPagePrinted)
        {
            lastPagePrinted = current;
            Object[] args = { String.valueOf(lastPagePrinted) };
            progress.subTask(MessageFormat.format(UIBaseResources.PrintProgressUpdateManager_Printing_Page, args));
        }
        else if (getIntValue(getEngineProgress(), JRCStatusKeys.GOING_TO_PAGE) == Integer.MAX_VALUE && getTotalRecords() > 0)
        {
            // the engine is still reading records before printing
            formatting = true;
            // Reached only when the page is unchanged, the engine's GOING_TO_PAGE is
            // Integer.MAX_VALUE and the record total is positive; the percentage uses integer
            // division, for example 250 of 1000 records gives 25.
            int currentRecord = getIntValue(getEngineProgress(), JRCStatusKeys.CURRENT_RECORD);
            // No message appears until the first record is counted, so there is no 0 percent text.
            if (currentRecord > 0)
            {
                progress.subTask(MessageFormat.format(UIBaseResources.PrintProgressUpdateManager_Formatting_Report, String
                        .valueOf(currentRecord * 100 / getTotalRecords())));
            }
        }
        else if (formatting)
        {
            // The flag makes this clearing happen once, when the engine leaves the record-reading
            // state without a page change.
            formatting = false;
            progress.subTask(StringUtil.EMPTY_STRING);
        }
    }
}
