package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.sdk.ICrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.UIBasePlugin;
import com.torvevia.crystalreports.designer.uibase.actions.ElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.actions.MultipleElementSelectionAdapter;
import com.torvevia.crystalreports.designer.uibase.actions.SelectionAwareHandler;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

/**
 * The Handler for opening the Properties Editor View
 *
 */
public class ShowPropertiesHandler extends SelectionAwareHandler
{
	public void run(ExecutionEvent event)
	{
        // If we're not on a Crystal Reports Editor, just exit.
        if (! (Utilities.getActiveEditor() instanceof ICrystalReportsEditor))
            return;

	    // open the property sheet
	    IWorkbenchWindow window = UIBasePlugin.getDefault().getWorkbench().getActiveWorkbenchWindow();
        IWorkbenchPage page = window.getActivePage();
        // A window may have no active page, and then no view is opened.
        if (page != null)
        {
            try
            {
                page.showView(getViewID());
            }
            catch (PartInitException e)
            {
                // Opening the view can fail; the error is reported instead of being thrown to the
                // caller.
                ErrorService.handleError(e);
            }
        }
	}

	private static String getViewID()
	{
		// The standard Eclipse Properties view id.
		return "org.eclipse.ui.views.PropertySheet"; //$NON-NLS-1$
	}
	
	/**
	 * Handles Enablement for the command
	 * @param elementList - List
	 */
	protected void processElementList(List elementList)
	{
	    // enabled whenever the selection adapter accepts the current selection
        setEnabled(true);
	}
	
	protected ElementSelectionAdapter getSelectionAdapter()
	{
		return new PropertiesSelectionAdapter();
	}
	
	/**
	 * A selection adaptor to allow enablement of this handler. 
	 * Only accepts elements that have properties.
	 */
	public static class PropertiesSelectionAdapter extends MultipleElementSelectionAdapter
	{
		/*
		 * @see SelectionAdapter.canHandle(Object)
		 */
		@Override
		protected boolean canHandle(Object obj)
		{
		    // Only elements whose property map is non-empty enable the command; a null map counts
		    // as empty.
		    if ( super.canHandle(obj) )
		    {
		    	Map properties = ((IElement)obj).getProperties();
		    	if (properties != null && !properties.isEmpty()) 
		    		return true;
		    }
			return false;
		}
	}
    /**
     * Nothing is cached from the selection, so there is nothing to clear.
     */
    @Override
    protected void clearElementList()
    {
    }
	
}
