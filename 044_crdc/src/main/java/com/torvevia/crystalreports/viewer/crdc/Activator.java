package com.torvevia.crystalreports.viewer.crdc;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The plug-in class of the bundle for reports shared online.
 */
public class Activator extends AbstractUIPlugin
{
    public static final String PLUGIN_ID = "com.torvevia.crystalreports.viewer.crdc"; //$NON-NLS-1$

    private static Activator plugin;

    public Activator()
    {
        // The instance is published on construction, before start runs.
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception
    {
        // Cleared before super.stop, so getDefault is null while stopping and afterwards.
        plugin = null;
        super.stop(context);
    }

    /** @return the shared instance, or <code>null</code> when the bundle is not started. */
    public static Activator getDefault()
    {
        return plugin;
    }
}
