package com.torvevia.crystalreports.rcputilities;

import com.torvevia.crystalreports.rcputilities.resources.Icons;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The plug-in class of the RCP runtime utilities bundle.
 */
public class Activator extends AbstractUIPlugin {

    public static final String PLUGIN_ID = "com.torvevia.RCPRuntimeUtilities"; //$NON-NLS-1$

    private static Activator plugin;

    public Activator() {
        // Set here, so getDefault answers from construction until stop.
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        // Pooled icons live until the bundle stops.
        Icons.dispose();
        // After stop, getDefault returns null.
        plugin = null;
        super.stop(context);
    }

    /** @return the shared instance, or <code>null</code> when the bundle is not started. */
    public static Activator getDefault() {
        return plugin;
    }
}
