package com.torvevia.crystalreports.designer.reportviewlib.actions.preview;

import com.torvevia.crystalreports.designer.uibase.actions.DocumentAwareHandler;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.rcputilities.WindowContributionRegistry;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.PlatformUI;

/**
 * Handler for the focus page number command.
 */
public class FocusOnPageControlHandler extends DocumentAwareHandler
{

    public FocusOnPageControlHandler()
    {
        super();
    }
    
    @Override
    public void run(ExecutionEvent event)
    {
        // find the PageNumberContributionItem (the contribution for all the page controls)       
        Object obj = WindowContributionRegistry.get(Utilities.getActiveEditor(), PageNumberContributionItem.PAGE_NUMBER_CONTRIBUTION_ITEM_ID);
        // Falls back to the workbench window when the active editor has no page control
        // registered.
        if (obj == null)
            obj = WindowContributionRegistry.get(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), PageNumberContributionItem.PAGE_NUMBER_CONTRIBUTION_ITEM_ID);

        // A null or unexpected object is ignored in release builds.
        if (!(obj instanceof PageNumberContributionItem))
        {
            assert false; // the page number contribution should always be registered
            return;
        }
        
        // set the focus to it
        ((PageNumberContributionItem)obj).setFocus();
    }
}
