/*
 * Supplies the contents and navigation of a report view that shows all pages in one scrolling
 * list. The contents are the pages fetched from the view's document modeller, and navigation
 * scrolls continuously when the view has a continuous scroll bar. One shared instance with no
 * state of its own serves every view.
 */
package com.torvevia.crystalreports.designer.reportviewlib;

import com.torvevia.crystalreports.designer.reportviewlib.scrolling.ContinuousScrollBar;
import com.torvevia.crystalreports.designer.reportviewlib.scrolling.MultiPageContinuousScrolling;
import com.torvevia.crystalreports.designer.reportviewlib.scrolling.NavigationManager;
import com.torvevia.crystalreports.designer.uibase.FormattedModelHelper;

/**
 * Contents of a view showing all pages in one scrolling list: the formatter's pages.
 */
public class MultiPageViewContentProvider implements IViewContentProvider
{
	private static final MultiPageViewContentProvider INSTANCE = new MultiPageViewContentProvider();

	public static MultiPageViewContentProvider getInstance()
	{
		return INSTANCE;
	}

	private MultiPageViewContentProvider()
	{
	}

	/**
	 * The contents are the whole list of pages from the view's document modeller, looked up
	 * through the view's workbench window.
	 */
	public Object getContents(AbstractReportView pageView)
	{
		return FormattedModelHelper.getFormattedPages(pageView.getDocument().getFormattedDocumentModeller(),
			pageView.getSite().getWorkbenchWindow(), false);
	}

	public NavigationManager createNavigation(AbstractReportView pageView)
	{
		// A view without a continuous scroll bar falls back to the plain navigation manager, which
		// needs only the view.
		final ContinuousScrollBar scrollBar = pageView.getContinuousScrollBar();
		if (scrollBar != null)
		{
			return new MultiPageContinuousScrolling(scrollBar, pageView);
		}
		return new NavigationManager(pageView);
	}
}
