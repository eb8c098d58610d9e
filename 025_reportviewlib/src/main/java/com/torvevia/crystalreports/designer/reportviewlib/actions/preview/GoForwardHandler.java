/*
 * Steps forward through the navigation history, enabled only while the navigatable modeller
 * reports canGoForward.
 */
package com.torvevia.crystalreports.designer.reportviewlib.actions.preview;

import com.torvevia.crystalreports.designer.core.elements.formatted.NavigatableFormattedModeller;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.IWorkbenchWindow;

public class GoForwardHandler extends NavigationHandler 
{
	public GoForwardHandler() 
	{
		this(null);
	}

	public GoForwardHandler(IWorkbenchWindow window) 
	{
		super(window);
	}

    @Override
    public void run(ExecutionEvent event)
    {
        ((NavigatableFormattedModeller)getDocument().getFormattedDocumentModeller()).navigateForward();
    }

	@Override
	protected void internalUpdate() 
	{
		// Reads the modeller from the document and casts it directly instead of using getModeller;
		// the cast throws ClassCastException if that modeller is not navigatable.
		NavigatableFormattedModeller previewModeller = (NavigatableFormattedModeller)getDocument().getFormattedDocumentModeller();
		setEnabled(previewModeller.canGoForward());
	}
}
