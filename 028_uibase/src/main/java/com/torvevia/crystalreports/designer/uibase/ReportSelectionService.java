package com.torvevia.crystalreports.designer.uibase;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.sdk.ICrystalDocumentChangedListener;

/**
 * Chooses which report (the main report or one of its subreports) an editor works on.
 */
public interface ReportSelectionService
{
    /**
     * The report that edits currently apply to, whether the main report or a subreport.
     */
    ReportDocument getCurrentDocument();

    void setCurrentDocument(ReportDocument document);

    /** The main report followed by its subreports, or null when no report is loaded. */
    ReportDocument[] getReports();

    /**
     * The name under which the document is shown to the user.
     */
    String getDocumentDisplayName(ReportDocument document);

    void addDocumentChangedListener(ICrystalDocumentChangedListener listener);

    void removeDocumentChangedListener(ICrystalDocumentChangedListener listener);
}
