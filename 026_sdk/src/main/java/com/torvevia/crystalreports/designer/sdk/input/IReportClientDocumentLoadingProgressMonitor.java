/*
 * Loading progress monitor with a default work amount and a call taking a file plus a subtask
 * count.
 */
package com.torvevia.crystalreports.designer.sdk.input;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IReportClientDocumentLoadingProgressMonitor
	extends IProgressMonitor 
{
	public static final int DEFAULT_DOCUMENT_LOADING_WORK = 40;
	
	void delegateLoadingWork(File file, int numOfSubtasks);
}
