/*
 * Builds a report client document while reporting to a loading monitor, gives a title for that
 * loading, and handles creation exceptions, possibly by cancelling.
 */
package com.torvevia.crystalreports.designer.sdk.input;

import com.dranetor.sdk.occa.report.application.ReportClientDocument;

import java.util.concurrent.CancellationException;

public interface IReportClientDocumentFactory {
	public ReportClientDocument createDocument(IReportClientDocumentLoadingProgressMonitor monitor) throws Exception;
	
	public String getLoadingTitle();
	
	public boolean handleCreationException(Exception e) throws CancellationException;
}
