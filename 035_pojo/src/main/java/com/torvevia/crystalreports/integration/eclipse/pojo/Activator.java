package com.torvevia.crystalreports.integration.eclipse.pojo;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The plug-in class of the POJO data source bundle.
 */
public class Activator extends AbstractUIPlugin
{
	public static final String PLUGIN_ID = "com.torvevia.crystalreports.integration.eclipse.pojo"; //$NON-NLS-1$

	private static Activator plugin;

	public Activator()
	{
		// The shared instance is set as the platform builds the plug-in, so getDefault answers
		// only after construction.
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception
	{
		// Cleared before super.stop, so getDefault returns null while the bundle stops and after.
		plugin = null;
		super.stop(context);
	}

	/** @return the shared instance, or <code>null</code> when the bundle is not started. */
	public static Activator getDefault()
	{
		return plugin;
	}
}
