/*
 * Holds the report documents from before and after a change, either of which may be null. Each is
 * exposed both as a report document and as its client document, and a null document gives a null
 * client document.
 */
package com.torvevia.crystalreports.designer.uibase.editor;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.sdk.ICrystalDocumentChangedEvent;
import com.dranetor.sdk.occa.report.application.IReportClientDocument;

/**
 * Tells that the current report document of an editor changed from one document to another.
 */
public class DocumentChangedEvent implements ICrystalDocumentChangedEvent
{
    private final ReportDocument oldDocument;
    private final ReportDocument newDocument;

    public DocumentChangedEvent(ReportDocument oldDocument, ReportDocument newDocument)
    {
        this.oldDocument = oldDocument;
        this.newDocument = newDocument;
    }

    public ReportDocument getOldReportDocument()
    {
        return this.oldDocument;
    }

    public ReportDocument getNewReportDocument()
    {
        return this.newDocument;
    }

    public IReportClientDocument getOldDocument()
    {
        return this.oldDocument == null ? null : this.oldDocument.getClientDocument();
    }

    public IReportClientDocument getNewDocument()
    {
        return this.newDocument == null ? null : this.newDocument.getClientDocument();
    }

    /** True when the main report differs between the old and the new document. */
    public boolean isMainReportChanged()
    {
        // Main documents are compared with !=, so two distinct but equal main documents count as
        // changed. For example, both documents null gives null against null, which is false; a
        // null old document with a non-null new main gives true.
        Object oldMain = this.oldDocument == null ? null : this.oldDocument.getMainDocument();
        Object newMain = this.newDocument == null ? null : this.newDocument.getMainDocument();
        return oldMain != newMain;
    }
}
