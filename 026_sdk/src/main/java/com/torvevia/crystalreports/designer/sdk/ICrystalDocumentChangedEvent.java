package com.torvevia.crystalreports.designer.sdk;

import com.dranetor.sdk.occa.report.application.IReportClientDocument;

/** This event is sent when the document in the editor changes. The document
 * may have the same identity but have been refreshed from the server.
 * 
 *
 */
public interface ICrystalDocumentChangedEvent {
	/** The previous document.
	 * 
	 * @return The previous document
	 */
	IReportClientDocument getOldDocument();
	
	/** The new document.
	 * 
	 * @return The new document
	 */
	IReportClientDocument getNewDocument();
	
	/** Useful when we want to know if the sub report has changed.
	 * 
	 * @return true if the main document instance in the report has changed.
	 */
	boolean isMainReportChanged();
}
