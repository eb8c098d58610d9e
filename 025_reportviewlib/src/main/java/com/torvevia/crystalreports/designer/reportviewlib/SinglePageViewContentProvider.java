/*
 * Supplies the contents and navigation of a report view that shows one page at a time. The
 * contents are the current page from the view's document modeller, and navigation pages
 * continuously when the view has a continuous scroll bar. One shared, stateless instance serves
 * every view.
 */
package com.torvevia.crystalreports.designer.reportviewlib;

import com.torvevia.crystalreports.designer.reportviewlib.scrolling.ContinuousScrollBar;
import com.torvevia.crystalreports.designer.reportviewlib.scrolling.NavigationManager;
import com.torvevia.crystalreports.designer.reportviewlib.scrolling.SinglePageContinuousScrolling;
import com.torvevia.crystalreports.designer.uibase.FormattedModelHelper;

/**
 * Contents of a view showing one page at a time: the formatter's current page.
 */
public class SinglePageViewContentProvider implements IViewContentProvider
{
	private static final SinglePageViewContentProvider INSTANCE = new SinglePageViewContentProvider();

	public static SinglePageViewContentProvider getInstance()
	{
		return INSTANCE;
	}

	private SinglePageViewContentProvider()
	{
	}

	/**
	 * Only the page the modeller currently points at is returned, looked up through the view's
	 * workbench window.
	 */
	public Object getContents(AbstractReportView pageView)
	{
		return FormattedModelHelper.getFormattedPage(pageView.getDocument().getFormattedDocumentModeller(),
			pageView.getSite().getWorkbenchWindow());
	}

	public NavigationManager createNavigation(AbstractReportView pageView)
	{
		// Without a continuous scroll bar, the view gets the plain navigation manager.
		final ContinuousScrollBar scrollBar = pageView.getContinuousScrollBar();
		if (scrollBar != null)
		{
			return new SinglePageContinuousScrolling(scrollBar, pageView);
		}
		return new NavigationManager(pageView);
	}
}
