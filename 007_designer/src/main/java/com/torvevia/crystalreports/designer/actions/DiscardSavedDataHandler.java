/*
 * Enables a discard-saved-data action while the report's rowset controller reports a filled server
 * cache, and runs the discard on the main document. setDocument moves the formatted-event listener
 * from the old document to the new one. handleEvent re-checks enablement on page navigation, group
 * navigation and last-page-known events, so the state follows the report as it is formatted.
 */
package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedEvent;
import com.torvevia.crystalreports.designer.core.elements.formatted.IFormattedEventListener;
import com.torvevia.crystalreports.designer.uibase.actions.DocumentListenerHandler;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Handler that discards the saved data of the report.
 */
public class DiscardSavedDataHandler extends DocumentListenerHandler implements IFormattedEventListener
{
	/**
	 * constructor
	 * 
	 */
	public DiscardSavedDataHandler()
	{
		super((IWorkbenchWindow) null);
	}

	/**
	 * @param newDocument
	 * @see com.torvevia.crystalreports.rcputilities.actions.DocumentHookAction#setDocument(com.torvevia.crystalreports.designer.core.ReportDocument)
	 */
	public void setDocument(ReportDocument newDocument) 
	{
		// This must run before super.setDocument, while getDocument still returns the old
		// document. Otherwise the old document would keep notifying this handler.
		if (null != getDocument())
		{
			getDocument().getFormattedDocumentModeller().removeFormattedEventListener(this);
		}
		if (null != newDocument)
		{
			newDocument.getFormattedDocumentModeller().addFormattedEventListener(this);
		}

		super.setDocument(newDocument);
	}

	/**
	 * @see com.torvevia.crystalreports.designer.uibase.actions.SelectionAwareHandler#internalUpdate()
	 */
	protected void internalUpdate()
	{
		ReportDocument document = getDocument();
		// Defaults to true, so the action stays enabled when there is no document or when the
		// query throws.
		boolean hasSavedData = true;
		if (document != null)
		{
			try
			{
				// A ReportSDKException leaves hasSavedData at its default of true, and the error
				// is not reported.
				hasSavedData = document.getClientDocument().getRowsetController().isServerCacheFilled();
			}
			catch (ReportSDKException e)
			{
				// ignore
			}
		}
		setEnabled(hasSavedData);
	}
	
	/**
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	public void run(ExecutionEvent event)
	{
		ReportDocument document = getDocument();
		// The assertion only fires with assertions enabled; otherwise a null document fails with a
		// NullPointerException on the next line.
		assert null != document;
		try
		{
			// Discarding goes through the main document, even when the current document is a
			// subreport.
			document.getMainDocument().discardSavedData();
			// The action is disabled at once instead of waiting for the next formatted event to
			// re-check the cache.
			setEnabled(false);
		}
		catch (ReportSDKException e)
		{
			ErrorService.handleError(e);
		}
	}

	/**
	 * @param formattedEvent
	 * @see com.torvevia.crystalreports.designer.core.elements.formatted.IFormattedEventListener#handleEvent(com.torvevia.crystalreports.designer.core.elements.formatted.FormattedEvent)
	 */
	public void handleEvent(FormattedEvent formattedEvent)
	{
		// The page-navigation type is passed first and the group-navigation and last-page-known
		// types in the array. Other event types leave the enabled state as it is.
		if (formattedEvent.isType(FormattedEvent.FormattedEventType.NAVIGATION_PAGE, new FormattedEvent.FormattedEventType[]{
			FormattedEvent.FormattedEventType.NAVIGATION_GROUP, FormattedEvent.FormattedEventType.LAST_PAGE_KNOWN}))
		{
			internalUpdate();
		}
	}
	
	
}
