package com.torvevia.crystalreports.integration.eclipse.facet.jrc;

import com.torvevia.integration.capabilities.filesystem.FileSystemManager;
import com.torvevia.integration.capabilities.filesystem.impl.JavaFileSystemDelegate;
import com.torvevia.integration.capabilities.logging.LogManager;
import com.torvevia.integration.eclipse.shared.EclipseLogger;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator class
 *
 */
public class JRCActivator extends AbstractUIPlugin
{
	/**
	 * The plugin id
	 */
	public static final String PLUGIN_ID	= "com.torvevia.crystalreports.integration.eclipse.facet.jrc";
	
	/**
	 * Signal that the missing src folder error occured.
	 */
	public static final int	MISSING_SRC_FOLDER = 55;
	

	/**
	 * Constructor
	 */
	public JRCActivator()
	{
		// The constructor publishes this instance through getDefault; the framework creates the
		// activator once per bundle start, and stop clears it again.
		super();

		// set the plugin
		plugin = this;
	}

	/**
	 * Utility method with conventions
	 * @param path
	 * @return
	 */
	public static ImageDescriptor getImageDescriptor(String path)
	{
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	
	/**
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception
	{
		// The superclass start must run first so the bundle is initialised before the file system
		// and logger are set up.
		super.start(context);

		// initialize the filesystem
		FileSystemManager.setFileSystem(new JavaFileSystemDelegate());

        // init the logger
        final EclipseLogger logger = new EclipseLogger();
        // The logger is bound to this plugin before it is registered, so messages logged through
        // LogManager are attributed to this bundle.
        logger.setPlugin(this);
        LogManager.addLogger(logger);
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception
	{
		super.stop(context);
		// After stop, getDefault returns null, so callers must not cache or assume the shared
		// instance outlives the bundle.
		plugin = null;
	}

	/**
	 * Return the shared instance
	 * @return
	 */
	public static JRCActivator getDefault()
	{
		return plugin;
	}

	/** The single instance of the activator */
	private static JRCActivator plugin;
}
