package com.torvevia.crystalreports.designer.uibase.editor;

import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.SubreportDocument;
import com.torvevia.crystalreports.designer.sdk.ICrystalDocumentChangedEvent;
import com.torvevia.crystalreports.designer.sdk.ICrystalDocumentChangedListener;
import com.torvevia.crystalreports.designer.uibase.ReportSelectionService;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.reports.common.StringUtil;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The main class that manages the currently active report and notifies listeners when the current document changes. When the main report changes, the old main
 * document is closed.
 */
final class ReportManager implements ReportSelectionService, ICrystalDocumentChangedListener
{
    /**
     * The current document on display in the editor
     */
    private ReportDocument curDoc;
    private final List<ICrystalDocumentChangedListener> documentChangeListeners;

    public ReportManager()
    {
        super();
        // Copy-on-write lets a listener add or remove listeners while fireDocumentChanged is
        // iterating. The loop sees a snapshot of the list.
        documentChangeListeners = new CopyOnWriteArrayList<ICrystalDocumentChangedListener>();
        // The manager listens to its own events so it can close the old main document. Being
        // registered first, it sees each event before any later listener.
        addDocumentChangedListener(this);
    }

    /**
     * @return the current document, or <code>null</code> if none is set
     */
    public ReportDocument getCurrentDocument()
    {
        return curDoc;
    }

    /**
     * Returns the main report document of the current document.
     * 
     * @return <code>null</code> if no report is loaded, or the main doc otherwise
     */
    public MainReportDocument getMainDocument()
    {
        return curDoc == null ? null : curDoc.getMainDocument();
    }

    public void dispose()
    {
        MainReportDocument mainDoc = getMainDocument();
        if (mainDoc == null)
        {
            return;
        }
        // Clearing the current document fires a change event to every listener, this one included,
        // before the list is emptied.
        setCurrentDocument(null);
        documentChangeListeners.clear();
    }

    public void documentChanged(ICrystalDocumentChangedEvent event)
    {
        if (event.isMainReportChanged())
        {
            // This cast holds for events built by fireDocumentChanged. Any other
            // ICrystalDocumentChangedEvent implementation would throw ClassCastException here.
            ReportDocument oldDocument = ((DocumentChangedEvent) event).getOldReportDocument();
            if (oldDocument != null)
            {
                closeDocument(oldDocument.getMainDocument());
            }
        }
    }

    private void closeDocument(MainReportDocument mainDoc)
    {
        try
        {
            // A failed close is reported discreetly and does not stop the event reaching the
            // remaining listeners.
            mainDoc.close();
        }
        catch (ReportSDKException e)
        {
            // handle exception discreetly
            ErrorService.handleErrorDiscreet(e);
        }
    }

    public void setCurrentDocument(ReportDocument newReport)
    {
        // The check is by identity, so setting the same document again fires no event.
        if (getCurrentDocument() == newReport)
        {
            return;
        }

        // curDoc is replaced before firing, so listeners calling getCurrentDocument see the new
        // document.
        ReportDocument oldReport = curDoc;
        curDoc = newReport;
        fireDocumentChanged(new DocumentChangedEvent(oldReport, newReport));
    }

    /**
     * Gets the display name of the document.
     * 
     * @param doc the document to use to find the name.
     * @return the document name, prefixed for subreports, or an empty string if <code>doc</code> is <code>null</code>
     */
    public String getDocumentDisplayName(ReportDocument doc)
    {
        if (doc == null)
        {
            // A null document yields an empty name rather than an exception.
            return StringUtil.EMPTY_STRING;
        }
        String title = doc.getName();
        if (doc instanceof MainReportDocument)
        {
            return title;
        }
        else
        {
            return UIBaseResources.editor_subreport_prefix + title;
        }
    }

    /**
     * Returns a list of reports that the Main/SubReport Report Manager currently manages
     * 
     * @return the list of reports that the Report Manager currently manages. MainReport will be first in the list, followed by any subreports in an undetermined order.
     */
    public ReportDocument[] getReports()
    {
        MainReportDocument doc = getMainDocument();
        if (null != doc)
        {
            List<ReportDocument> list = new ArrayList<ReportDocument>();
            list.add(doc);

            List<SubreportDocument> subreports = doc.getSubreports();
            if (subreports != null)
            {
                for (SubreportDocument subRep : subreports)
                {
                    list.add(subRep);
                }
            }
            return list.toArray(new ReportDocument[list.size()]);
        }
        // With no report loaded this returns null rather than an empty array.
        return null;
    }

    public void addDocumentChangedListener(ICrystalDocumentChangedListener listener)
    {
        documentChangeListeners.add(listener);
    }

    public void removeDocumentChangedListener(ICrystalDocumentChangedListener listener)
    {
        documentChangeListeners.remove(listener);
    }

    private void fireDocumentChanged(DocumentChangedEvent event)
    {
        for (ICrystalDocumentChangedListener listener : documentChangeListeners)
        {
            listener.documentChanged(event);
        }
    }

}
