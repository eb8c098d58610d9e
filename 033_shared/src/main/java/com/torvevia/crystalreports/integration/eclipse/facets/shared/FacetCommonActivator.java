package com.torvevia.crystalreports.integration.eclipse.facets.shared;

import com.torvevia.integration.capabilities.logging.LogManager;
import com.torvevia.integration.eclipse.shared.EclipseLogger;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class FacetCommonActivator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.torvevia.crystalreports.integration.eclipse.facet.jrc"; //$NON-NLS-1$

	// Below is the list of events that could happen, and their associated integer representation.
	public static final int MISSING_SRC_FOLDER = 55;



	public FacetCommonActivator() {
	}

	/**
	 * This method is called upon plug-in activation
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Registers an Eclipse logger bound to this plug-in with LogManager; the plug-in must be
		// set before the logger is added so its entries carry this bundle. Runs after super.start
		// so the bundle is active.
		EclipseLogger logger = new EclipseLogger();
		logger.setPlugin(this);
		LogManager.addLogger(logger);
	}

	/**
	 * This method is called when the plug-in is stopped
	 */
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
	}

	public static ImageDescriptor getImageDescriptor(String path) {
		// Resolves the path inside the bundle named by PLUGIN_ID, not necessarily the bundle this
		// class lives in.
		return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

}
