package com.torvevia.crystalreports.designer.reportviewlib;

import com.torvevia.crystalreports.designer.reportviewlib.scrolling.NavigationManager;

/**
 * Contents of a view that has no document: nothing, and no navigation.
 */
public class NullContentProvider implements IViewContentProvider
{
	private static final NullContentProvider INSTANCE = new NullContentProvider();

	public static NullContentProvider getInstance()
	{
		return INSTANCE;
	}

	private NullContentProvider()
	{
	}

	/**
	 * Callers get null for both contents and navigation and must allow for it.
	 */
	public Object getContents(AbstractReportView pageView)
	{
		return null;
	}

	public NavigationManager createNavigation(AbstractReportView pageView)
	{
		return null;
	}
}
