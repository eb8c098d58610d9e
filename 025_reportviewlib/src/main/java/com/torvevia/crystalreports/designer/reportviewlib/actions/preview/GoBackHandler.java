/*
 * Steps back through the modeller's navigation history, enabled only while canGoBack is true.
 */
package com.torvevia.crystalreports.designer.reportviewlib.actions.preview;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.IWorkbenchWindow;

public class GoBackHandler extends NavigationHandler 
{
	public GoBackHandler() 
	{
		this(null);
	}

	public GoBackHandler(IWorkbenchWindow window) 
	{
		super(window);
	}

    @Override
    public void run(ExecutionEvent event)
    {
        // getModeller is narrowed in NavigationHandler to the navigatable modeller, so no cast is
        // needed here.
        getModeller().navigateBack();
    }

	@Override
	protected void internalUpdate() 
	{
		setEnabled(getModeller().canGoBack());
	}
}
