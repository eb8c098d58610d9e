/*
 * Reports the progress of a report export to an Eclipse progress monitor, using the engine's
 * ClientProgress object taken from the document. startTask starts an indeterminate task named
 * after the export format and sets the first subtask, and each later updateTask refreshes it.
 * Page-based formats show the current page, and other formats show the current record out of the
 * total. The last text shown is kept so that the monitor is told only when it changes.
 */
package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.designer.core.ExportFormat;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.uibase.dialogs.EngineProgressUpdateManager;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.dranetor.reports.common.progress.ClientProgress;
import com.dranetor.reports.common.progress.JRCStatusKeys;

import java.text.MessageFormat;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Shows the engine's progress while a report is exported: the page being processed for page
 * based formats, the record being exported for the others.
 */
public class ExportProgressUpdateManager extends EngineProgressUpdateManager
{
    private final ReportDocument document;
    private final ExportFormat format;
    /**
     * The text last passed to subTask. It is null until the first one, so the first non-null text
     * always gets through.
     */
    private String lastSubtask = null;

    protected ExportProgressUpdateManager(ReportDocument document, ExportFormat format)
    {
        this.document = document;
        this.format = format;
    }

    public static ExportProgressUpdateManager create(ReportDocument document, ExportFormat format)
    {
        return new ExportProgressUpdateManager(document, format);
    }

    @Override
    protected ClientProgress findEngineProgress()
    {
        return (ClientProgress) this.document.getInternal(ClientProgress.class);
    }

    @Override
    protected boolean startTask(IProgressMonitor progress)
    {
        // UNKNOWN gives an indeterminate bar with no work units. The format's label fills the
        // message placeholder, and progress is shown only through subtask text.
        progress.beginTask(MessageFormat.format(UIBaseResources.ExportProgressUpdateManager_Exporting_Report,
                this.format.getLabel()), IProgressMonitor.UNKNOWN);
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
        String subtask = null;
        if (this.format.isPageBased())
        {
            int page = getIntValue(getEngineProgress(), JRCStatusKeys.CURRENT_PAGE);
            // A page of zero or less sets no subtask. Page 3 gives the Processing_Page text with
            // 3.
            if (page > 0)
            {
                subtask = MessageFormat.format(UIBaseResources.ExportProgressUpdateManager_Processing_Page,
                        String.valueOf(page));
            }
        }
        else
        {
            int record = getIntValue(getEngineProgress(), JRCStatusKeys.CURRENT_RECORD);
            int total = getIntValue(getEngineProgress(), JRCStatusKeys.TOTAL_RECORDS);
            // Both counts must be positive. Record 12 with total 0 shows nothing, while 12 and 40
            // fill the N of M text with 12 and 40.
            if (record > 0 && total > 0)
            {
                subtask = MessageFormat.format(UIBaseResources.ExportProgressUpdateManager_Exporting_Record_N_of_M,
                        String.valueOf(record), String.valueOf(total));
            }
        }
        // A null subtask leaves the previous text on the monitor, and a repeat of the same page or
        // record skips the call.
        if (subtask != null && !subtask.equals(this.lastSubtask))
        {
            this.lastSubtask = subtask;
            progress.subTask(subtask);
        }
    }
}
