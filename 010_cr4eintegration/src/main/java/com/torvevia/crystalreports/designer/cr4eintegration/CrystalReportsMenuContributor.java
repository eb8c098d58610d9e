/*
 * Builds a top-level Crystal Reports menu with two ordered groups, each closed by a separator. The
 * first group holds record sorting, data filter and report details; the second holds show SQL,
 * verify database, discard saved data and global set location. The menu is placed in the menu
 * bar's additions group. Nothing is kept, so dispose has nothing to release.
 */
package com.torvevia.crystalreports.designer.cr4eintegration;

import com.torvevia.crystalreports.designer.actions.EditorContributionItemFactories;
import com.torvevia.crystalreports.designer.uibase.ICrystalActionBarContributor;
import com.torvevia.crystalreports.designer.uibase.actions.UIBaseContributionItemFactories;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Responsible for contributing menus to the UI. 
 */
public class CrystalReportsMenuContributor 
                    implements ICrystalActionBarContributor
{
	
    public void contributeToActionBars(IActionBars actionBars, IWorkbenchPage iWorkbenchPage) 
    {
		IMenuManager crMenu = new MenuManager(UIBaseResources.editor_menu_crystal_reports, "com.torvevia.crystalreports.designer.reportMenu"); //$NON-NLS-1$
        // The groups are declared before anything is appended, since appendToGroup needs the named
        // group to exist. Their order here fixes the order of the sections in the menu, with an
        // additions group left last for other contributions.
        crMenu.add(new GroupMarker("cr.menu.main.ext")); //$NON-NLS-1$
		crMenu.add(new GroupMarker("cr.menu.data.ext")); //$NON-NLS-1$
        crMenu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));

		crMenu.appendToGroup("cr.menu.main.ext", EditorContributionItemFactories.getRecordSorting().create(iWorkbenchPage.getWorkbenchWindow()));  //$NON-NLS-1$
	    crMenu.appendToGroup("cr.menu.main.ext", EditorContributionItemFactories.getDataFilter().create(iWorkbenchPage.getWorkbenchWindow()));   //$NON-NLS-1$
	    crMenu.appendToGroup("cr.menu.main.ext", EditorContributionItemFactories.getReportDetails().create(iWorkbenchPage.getWorkbenchWindow())); //$NON-NLS-1$
        crMenu.appendToGroup("cr.menu.main.ext", new Separator()); //$NON-NLS-1$
	    crMenu.appendToGroup("cr.menu.data.ext", UIBaseContributionItemFactories.getShowSQL().create(iWorkbenchPage.getWorkbenchWindow()));  //$NON-NLS-1$ 
		crMenu.appendToGroup("cr.menu.data.ext", EditorContributionItemFactories.getVerifyDatabase().create(iWorkbenchPage.getWorkbenchWindow())); //$NON-NLS-1$
		crMenu.appendToGroup("cr.menu.data.ext", EditorContributionItemFactories.getDiscardSavedData().create(iWorkbenchPage.getWorkbenchWindow()));  //$NON-NLS-1$
		crMenu.appendToGroup("cr.menu.data.ext", EditorContributionItemFactories.getGlobalSetLocation().create(iWorkbenchPage.getWorkbenchWindow())); //$NON-NLS-1$
        crMenu.appendToGroup("cr.menu.data.ext", new Separator()); //$NON-NLS-1$
		
		IMenuManager mgr = actionBars.getMenuManager();
		// Prepending puts this menu ahead of anything already in the menu bar's additions group.
		// The menu bar must have that group, or JFace rejects the insert.
		mgr.prependToGroup(IWorkbenchActionConstants.MB_ADDITIONS, crMenu);

    }

    public void dispose() 
    {
    }
}
