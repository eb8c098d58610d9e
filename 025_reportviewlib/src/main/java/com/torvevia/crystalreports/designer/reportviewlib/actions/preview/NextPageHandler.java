/*
 * Advances one page past the current index, enabled until the current page is known to be the
 * last.
 */
package com.torvevia.crystalreports.designer.reportviewlib.actions.preview;

import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.IWorkbenchWindow;

public class NextPageHandler extends ChangePageHandler 
{
	public NextPageHandler() 
	{
		this(null);
	}
	
	public NextPageHandler(IWorkbenchWindow window) 
	{
		super(window);
	}

	@Override
	protected int getDestinationPage(ExecutionEvent event) 
	{
		// Example: on page 4 the destination is 5; the enabled check keeps this from being offered
		// past a known last page.
		return getDocument().getFormattedDocumentModeller().getCurrentPageIndex() + 1;
	}

	@Override
	protected void internalUpdate() 
	{
		FormattedDocumentModeller previewModeller = getModeller();
		setEnabled(!previewModeller.isLastPageKnown() || (previewModeller.getCurrentPageIndex() < previewModeller.getLastPageIndex()));
	}
}
