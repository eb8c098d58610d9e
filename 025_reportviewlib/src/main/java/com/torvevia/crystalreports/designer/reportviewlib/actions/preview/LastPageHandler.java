/*
 * Sends the modeller to the last page and stays enabled until the current page is known to be the
 * last.
 */
package com.torvevia.crystalreports.designer.reportviewlib.actions.preview;

import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedDocumentModeller;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.IWorkbenchWindow;

public class LastPageHandler extends ChangePageHandler 
{

	public LastPageHandler() 
	{
		this(null);
	}

	public LastPageHandler(IWorkbenchWindow window) 
	{
		super(window);
	}

	@Override
	protected int getDestinationPage(ExecutionEvent event) 
	{
		//return the biggest possible int representation so that we
		//end up in the last page
		return Integer.MAX_VALUE;
	}

	@Override
	protected void internalUpdate() 
	{
		FormattedDocumentModeller previewModeller = getModeller();
		// While the last page is unknown the command stays on; once known, for example last index
		// 10, it is enabled only when the current index is below 10.
		setEnabled(!previewModeller.isLastPageKnown() || (previewModeller.getCurrentPageIndex() < previewModeller.getLastPageIndex()));
	}
}
