package com.torvevia.crystalreports.integration.eclipse;

import com.torvevia.integration.capabilities.logging.LogManager;
import com.torvevia.integration.eclipse.shared.EclipseLogger;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Crystal Reports integration plugin
 * 
 */
public class CrystalReportsPlugin extends AbstractUIPlugin
{
   /** The plugin id */
   public static final String PLUGIN_ID = "com.torvevia.crystalreports.integration.eclipse"; //$NON-NLS-1$

   // The shared instance.
   private static CrystalReportsPlugin plugin;

   /** Constructor */
   public CrystalReportsPlugin()
   {
      // The framework creates one instance per bundle activation, so the static field is set here
      // rather than in start; getDefault returns it until stop clears it.
      super();
      plugin = this;
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
    */
   @Override
   public void start(BundleContext context) throws Exception
   {
      super.start(context);

      // Create the logger
      EclipseLogger log = new EclipseLogger();
      // The logger is bound to this plugin before it is registered, so entries logged through
      // LogManager carry this plugin's identity.
      log.setPlugin(this);

      // Register it
      LogManager.addLogger(log);
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
    */
   @Override
   public void stop(BundleContext context) throws Exception
   {
      super.stop(context);
      // Cleared after super.stop so getDefault returns null once the plugin is stopped.
      plugin = null;
   }

   /**
    * Returns the shared instance.
    */
   public static CrystalReportsPlugin getDefault()
   {
      return plugin;
   }

   /**
    * The magic descriptor used for dealing with images.
    * 
    * @param path the path to the image
    * @return the descriptor
    */
   public static ImageDescriptor getImageDescriptor(String path)
   {
      // Looks up images in the bundle whose id is "Crystal_Reports", not PLUGIN_ID.
      return AbstractUIPlugin.imageDescriptorFromPlugin("Crystal_Reports", path); //$NON-NLS-1$
   }

}
