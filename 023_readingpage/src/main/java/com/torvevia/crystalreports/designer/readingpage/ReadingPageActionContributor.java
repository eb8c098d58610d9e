/*
 * Fills the view's toolbar with preview navigation buttons, each built for the page's workbench
 * window and wrapped in an EnabledActionContributionItem. The order is first, last, previous and
 * next page, then a separator, then drill back and forward. The class keeps no state between
 * calls, so dispose has nothing to release.
 */
package com.torvevia.crystalreports.designer.readingpage;

import com.torvevia.crystalreports.designer.reportviewlib.actions.preview.PreviewContributionItemFactories;
import com.torvevia.crystalreports.designer.uibase.ICrystalActionBarContributor;
import com.torvevia.crystalreports.designer.uibase.actions.EnabledActionContributionItem;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Provides actions/buttons for the reading page toolbar.
 *
 */

public class ReadingPageActionContributor implements ICrystalActionBarContributor
{
	public void contributeToActionBars(IActionBars bars, IWorkbenchPage page)
	{
		IWorkbenchWindow wbw = page.getWorkbenchWindow();
		
		IToolBarManager toolbar = bars.getToolBarManager();
		
		toolbar.add(new EnabledActionContributionItem(PreviewContributionItemFactories.getGotoFirstPage().createForToolbar(wbw)));
		toolbar.add(new EnabledActionContributionItem(PreviewContributionItemFactories.getGotoLastPage().createForToolbar(wbw)));
		toolbar.add(new EnabledActionContributionItem(PreviewContributionItemFactories.getGotoPreviousPage().createForToolbar(wbw)));
		toolbar.add(new EnabledActionContributionItem(PreviewContributionItemFactories.getGotoNextPage().createForToolbar(wbw)));
		
		// Splits the page-stepping buttons from the drill back/forward buttons.
		toolbar.add(new Separator());
		
		// drill-back/forward buttons
		toolbar.add(new EnabledActionContributionItem(PreviewContributionItemFactories.getGoBack().createForToolbar(wbw)));
		toolbar.add(new EnabledActionContributionItem(PreviewContributionItemFactories.getGoForward().createForToolbar(wbw)));
	}

	public void dispose()
	{
		// do nothing
	}
}
