/*
 * Puts a data group on the editor toolbar, fills it with three toolbar actions built for the
 * page's workbench window, and releases those actions on dispose. The group goes ahead of the
 * style group when that group is present. Other contributors place their items relative to this
 * group's id. The actions are kept in fields only so that dispose can release them.
 */
package com.torvevia.crystalreports.designer.cr4eintegration;

import com.torvevia.crystalreports.designer.actions.EditorContributionItemFactories;
import com.torvevia.crystalreports.designer.uibase.ICrystalActionBarContributor;
import com.torvevia.crystalreports.designer.uibase.actions.UIBaseContributionItemFactories;
import com.torvevia.crystalreports.gefutilities.actions.ZoomComboContributionItem;
import com.torvevia.crystalreports.rcputilities.actions.HandlerDelegateAction;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Responsible for contributing items to the tool bar.
 */
public class CR4EToolbarContributor
                    implements ICrystalActionBarContributor
{
    /**
     * The zoom combo item, disposed if set.
     */
    private ZoomComboContributionItem zoomer              = null;

	/**
	 * Toolbar action for record sorting
	 */
	private IAction                   dataFilterAction 	  = null;
	
	/**
	 * Toolbar action for data filter
	 */
	private IAction                   recordSortingAction = null;
	
	/**
	 * Action for view SQL query
	 */
	private IAction                   showSQLAction       = null;

    public void contributeToActionBars(IActionBars actionBars, IWorkbenchPage iWorkbenchPage) 
    {
    	/* Adds the data group before the style group and fills it with the record sorting,
    	 * data filter and show SQL actions. */
        IToolBarManager manager = actionBars.getToolBarManager();

        // The separator doubles as the group marker for "cr.toolbar.data.ext". Without a style
        // group to anchor to, it goes at the end of the toolbar.
        Separator separator = new Separator("cr.toolbar.data.ext"); //$NON-NLS-1$
        if(manager.find("cr.toolbar.style.ext") != null) manager.insertBefore("cr.toolbar.style.ext", separator); //$NON-NLS-1$ //$NON-NLS-2$
        else manager.add(separator);
    	
    	// The actions are created from the record sorting, data filter and show SQL factories in
    	// that order and appended below in the same order, so they appear left to right that way.
    	dataFilterAction    = EditorContributionItemFactories.getRecordSorting().createForToolbar(iWorkbenchPage.getWorkbenchWindow());
    	recordSortingAction = EditorContributionItemFactories.getDataFilter().createForToolbar(iWorkbenchPage.getWorkbenchWindow());
    	showSQLAction		= UIBaseContributionItemFactories.getShowSQL().createForToolbar(iWorkbenchPage.getWorkbenchWindow());

		manager.appendToGroup("cr.toolbar.data.ext", dataFilterAction); //$NON-NLS-1$
		manager.appendToGroup("cr.toolbar.data.ext", recordSortingAction);  //$NON-NLS-1$
		manager.appendToGroup("cr.toolbar.data.ext", showSQLAction);  //$NON-NLS-1$

        // Forces the toolbar to rebuild so the new group and its actions show at once.
        manager.update(true);
    }

    public void dispose() 
    {
        if (zoomer != null)
        {
            zoomer.dispose();
        }
    	// Only HandlerDelegateAction instances are disposed. instanceof is false for null, so
    	// calling dispose before any contribution does nothing here.
    	if (dataFilterAction instanceof HandlerDelegateAction)
        {
            ((HandlerDelegateAction) dataFilterAction).dispose();
        }
    	if (recordSortingAction instanceof HandlerDelegateAction)
        {
            ((HandlerDelegateAction) recordSortingAction).dispose();
        }
       	if (showSQLAction instanceof HandlerDelegateAction)
        {
            ((HandlerDelegateAction) showSQLAction).dispose();
        }
    	// Clearing the fields makes a repeated dispose a no-op.
    	dataFilterAction 		= null;
    	recordSortingAction 	= null;
    	showSQLAction    		= null;
        zoomer = null;
    }
}
