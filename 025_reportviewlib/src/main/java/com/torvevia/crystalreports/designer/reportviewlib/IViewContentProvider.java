package com.torvevia.crystalreports.designer.reportviewlib;

import com.torvevia.crystalreports.designer.reportviewlib.scrolling.NavigationManager;

/**
 * Responsible for providing content for preview viewers.
 *
 */
public interface IViewContentProvider
{
	/**
	 * @param pageView
	 *            A valid ReportPageView.
	 * @return the contents model for the view.
	 */
	Object getContents(AbstractReportView pageView);

	/**
	 * May return null, in which case the view runs without navigation.
	 */
	NavigationManager createNavigation(AbstractReportView singlePageView);
}
