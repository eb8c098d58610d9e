/*
 * Adds a report list combo to the editor toolbar, just before the data group when that group
 * exists and otherwise at the end.
 */
package com.torvevia.crystalreports.designer.cr4eintegration;

import com.torvevia.crystalreports.designer.uibase.ICrystalActionBarContributor;
import com.torvevia.crystalreports.designer.uibase.actions.ReportListContributionItem;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Responsible for adding the report list combo contributor to the toolbar.
 */
public class ReportListComboContributor 
                    implements ICrystalActionBarContributor
{
    /**
     * The actual Report List dropdown
     */
    private ReportListContributionItem reportListCombo = null;

    public void contributeToActionBars(IActionBars actionBars, IWorkbenchPage iWorkbenchPage) 
    {
        // A second contribution without a dispose in between is unexpected. The assertion flags it
        // when assertions are enabled, and the old combo is disposed before it is replaced.
        if (reportListCombo != null)
        {
            assert false;
            dispose();
        }
        
        reportListCombo = new ReportListContributionItem(iWorkbenchPage);
        IToolBarManager manager = actionBars.getToolBarManager();
        if(manager.find("cr.toolbar.data.ext") != null) manager.insertBefore("cr.toolbar.data.ext", reportListCombo); //$NON-NLS-1$ //$NON-NLS-2$
        else manager.add(reportListCombo);
    }

    public void dispose() 
    {
        // Needs a prior contributeToActionBars call; otherwise reportListCombo is null here.
        reportListCombo.dispose();
        reportListCombo = null;
    }
}
