package com.torvevia.crystalreports.integration.eclipse.javaprojectwizard;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The plug-in class of the Java project wizard; gives the wizard its dialog settings and the builder
 * its state location.
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.torvevia.crystalreports.integration.eclipse.javaprojectwizard"; //$NON-NLS-1$

	private static Activator plugin;

	/**
	 * The instance is published only after super.start succeeds.
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so getDefault returns null once stopping begins.
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}
}
