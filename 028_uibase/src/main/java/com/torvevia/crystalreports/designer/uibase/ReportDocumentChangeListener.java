package com.torvevia.crystalreports.designer.uibase;

import com.torvevia.crystalreports.designer.core.ReportDocument;

/**
 * Told the current report document whenever it changes (null when there is none).
 */
public interface ReportDocumentChangeListener
{
    /**
     * Implementations must accept null, which means no document is current.
     */
    void setDocument(ReportDocument document);
}
