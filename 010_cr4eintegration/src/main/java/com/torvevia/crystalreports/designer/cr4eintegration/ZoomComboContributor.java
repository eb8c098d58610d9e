package com.torvevia.crystalreports.designer.cr4eintegration;

import com.torvevia.crystalreports.designer.uibase.ICrystalActionBarContributor;
import com.torvevia.crystalreports.designer.uibase.actions.ActionState;
import com.torvevia.crystalreports.gefutilities.actions.ZoomComboContributionItem;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Responsible for adding the zoom-"control" item to the toolbar.
 */
public class ZoomComboContributor 
                    implements ICrystalActionBarContributor
{
    /**
     * The zoom-"control" item added to the toolbar.
     */
    private ZoomComboContributionItem zoomer = null;

    /**
     * A zoomer still set here means dispose was skipped. It is asserted, then disposed and
     * replaced so a single item is kept.
     */
    public void contributeToActionBars(IActionBars actionBars, IWorkbenchPage iWorkbenchPage) 
    {
        if (zoomer != null)
        {
            assert false;
            dispose();
        }
        
        zoomer = new ZoomComboContributionItem(iWorkbenchPage);
        // told of the editor's page changes too, which change the zoom manager to follow
        ActionState.getInstance().registerContribution(zoomer, iWorkbenchPage.getWorkbenchWindow());
        IToolBarManager manager = actionBars.getToolBarManager();
        // The zoom combo goes before the style group when it exists, else at the end.
        if(manager.find("cr.toolbar.style.ext") !=null) manager.insertBefore("cr.toolbar.style.ext", zoomer); //$NON-NLS-1$ //$NON-NLS-2$
        else manager.add(zoomer);
    }

    /**
     * Must follow a contributeToActionBars call; a second call throws NullPointerException on the
     * null zoomer.
     */
    public void dispose() 
    {
        ActionState.getInstance().unregisterListener(zoomer);
        zoomer.dispose();
        zoomer = null;
    }
}
