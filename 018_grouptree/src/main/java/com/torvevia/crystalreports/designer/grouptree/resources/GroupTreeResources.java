package com.torvevia.crystalreports.designer.grouptree.resources;

import org.eclipse.osgi.util.NLS;

/**
 * Container of text constants. This class supports NLS for the strings defined in this plug-in only.
 */
public class GroupTreeResources extends NLS
{
	/**
	 * Property bundle relative path.
	 */
	private static final String BUNDLE_NAME = "com.torvevia.crystalreports.designer.grouptree.resources.GroupTreeResources"; //$NON-NLS-1$

	/**
	 * Feedback message used when the content-tree is empty.
	 */
	public static String GroupTreeContentProvider_Empty;
	/**
	 * Feedback message used while the list of groups is loading.
	 */
	public static String GroupTreeContentProvider_Loading;

	/*
	 * Static initializer.
	 */
	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, GroupTreeResources.class);
	}

	/**
	 * Do not allow creation of resource container.
	 */
	private GroupTreeResources()
	{
	}

}
