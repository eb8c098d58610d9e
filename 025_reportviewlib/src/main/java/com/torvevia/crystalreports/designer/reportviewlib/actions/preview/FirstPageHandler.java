/*
 * Jumps to page 1 and is enabled only when the current page is past the first.
 */
package com.torvevia.crystalreports.designer.reportviewlib.actions.preview;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.IWorkbenchWindow;

public class FirstPageHandler extends ChangePageHandler 
{
	public FirstPageHandler() 
	{
		this(null);
	}

	public FirstPageHandler(IWorkbenchWindow window) 
	{
		super(window);
	}

	@Override
	protected int getDestinationPage(ExecutionEvent event) 
	{
		return 1;
	}

	@Override
	protected void internalUpdate() 
	{
		// Page indexes start at 1 here, so index 1 disables the command.
		setEnabled(getModeller().getCurrentPageIndex() > 1);
	}
}
