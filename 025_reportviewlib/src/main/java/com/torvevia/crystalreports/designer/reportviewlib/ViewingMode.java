package com.torvevia.crystalreports.designer.reportviewlib;

import org.eclipse.gef.EditPartViewer;

/**
 * How a report view lays out its pages: one page at a time or all pages in one scrolling list.
 * The mode is kept as a property of the viewer, so listeners of the viewer's "viewType" property
 * learn of each change.
 */
public enum ViewingMode
{
	singlePage, multiPage;

	/** The viewer property holding the current mode. */
	public static final String VIEW_TYPE_PROPERTY = "viewType"; //$NON-NLS-1$

	/** The viewer property telling whether the viewer supports multi-page view at all. */
	private static final String MULTIPAGE_ENABLED_PROPERTY = "multiPageViewEnabled"; //$NON-NLS-1$

	/**
	 * @return the viewer's mode; single page when the viewer does not support multi-page view.
	 */
	public static ViewingMode getMode(EditPartViewer viewer)
	{
		// A null viewer, or a flag that is missing or not exactly TRUE, means single page even
		// when multi-page is stored as the mode.
		if (viewer == null || !Boolean.TRUE.equals(viewer.getProperty(MULTIPAGE_ENABLED_PROPERTY)))
		{
			return singlePage;
		}
		Object mode = viewer.getProperty(VIEW_TYPE_PROPERTY);
		// A missing mode, or one of another type, also reads as single page.
		return mode instanceof ViewingMode ? (ViewingMode) mode : singlePage;
	}

	public static void setViewingMode(EditPartViewer viewer, ViewingMode mode)
	{
		viewer.setProperty(VIEW_TYPE_PROPERTY, mode);
	}

	public static void setMultiPageViewEnabled(boolean enabled, EditPartViewer viewer)
	{
		// Setting the flag to its current value returns early, so no property change is fired.
		if (Boolean.valueOf(enabled).equals(viewer.getProperty(MULTIPAGE_ENABLED_PROPERTY)))
		{
			return;
		}
		viewer.setProperty(MULTIPAGE_ENABLED_PROPERTY, Boolean.valueOf(enabled));
		// Turning multi-page off also drops a stored multi-page mode, so view-type listeners see
		// the switch to single page.
		if (!enabled && viewer.getProperty(VIEW_TYPE_PROPERTY) == multiPage)
		{
			setViewingMode(viewer, singlePage);
		}
	}
}
