/*
 * Base for page-changing handlers: run asks the subclass for a target page and sends the modeller
 * there. One listener re-evaluates the handler on page navigation, group navigation and
 * last-page-known events; the same instance is added on attach and removed on detach.
 */
package com.torvevia.crystalreports.designer.reportviewlib.actions.preview;

import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedEvent;
import com.torvevia.crystalreports.designer.core.elements.formatted.IFormattedEventListener;
import com.torvevia.crystalreports.designer.uibase.actions.FormattedModelAwareHandler;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * An abstract handler for changing pages in the report. 
 * 
 */
abstract class ChangePageHandler extends FormattedModelAwareHandler 
{
	// Member variables
	private IFormattedEventListener pageUpdateListener;

	// Constructors
	public ChangePageHandler(IWorkbenchWindow window) 
	{
		super(window);
	}

	public void run(ExecutionEvent event) throws ExecutionException 
	{
	    // A subclass may throw ExecutionException from getDestinationPage, in which case goToPage
	    // is never called.
	    getModeller().goToPage(getDestinationPage(event));
	}
	
	private IFormattedEventListener getPageUpdateListener() 
	{
		// Created lazily so it exists whenever attach or detach first asks for it, and both always
		// hand this same instance to the modeller.
		if (pageUpdateListener == null)
		{
			pageUpdateListener = new IFormattedEventListener()
			{
				public void handleEvent(FormattedEvent e)
				{
					if (e.isType(FormattedEvent.FormattedEventType.NAVIGATION_PAGE, 
							FormattedEvent.FormattedEventType.NAVIGATION_GROUP, 
							FormattedEvent.FormattedEventType.LAST_PAGE_KNOWN))
					{
						update();
					}
				}
			};
		}
		return pageUpdateListener;
	}

	// Protected methods and callbacks
	protected abstract int getDestinationPage(ExecutionEvent event) throws ExecutionException;

	protected void detachFromModeller(FormattedDocumentModeller modeller) 
	{
		modeller.removeFormattedEventListener(getPageUpdateListener());
	}

	protected void attachToModeller(FormattedDocumentModeller modeller) 
	{
		modeller.addFormattedEventListener(getPageUpdateListener());
	}

}
