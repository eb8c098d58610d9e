/*
 * Eclipse bundle activator that stores the live instance in a static field when it is constructed
 * and clears it on stop, so getDefault returns null before construction and after stop. On start,
 * after the superclass start has run, it installs a java.io-backed file system delegate into
 * FileSystemManager and registers an EclipseLogger bound to this plugin with LogManager.
 */
package com.torvevia.crystalreports.eclipse.ui.internal;

import com.torvevia.integration.capabilities.filesystem.FileSystemManager;
import com.torvevia.integration.capabilities.filesystem.impl.JavaFileSystemDelegate;
import com.torvevia.integration.capabilities.logging.LogManager;
import com.torvevia.integration.eclipse.shared.EclipseLogger;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Crystal Reports UI "Main" activator. Keeps the shared plugin instance and sets up the file system and logging.
 */
public class CrystalReportsPlugin extends AbstractUIPlugin
{

  public static final String PLUGIN_ID = "com.torvevia.crystalreports.integration.eclipse";
  private static CrystalReportsPlugin plugin;
  
  public CrystalReportsPlugin()
  {
    super();
    plugin = this;
  }

  public void start(BundleContext context) throws Exception
  {
    super.start(context);
    FileSystemManager.setFileSystem(new JavaFileSystemDelegate());
    // inject the EclipseLogger
    final EclipseLogger logger = new EclipseLogger();
    logger.setPlugin(this);
    LogManager.addLogger(logger);

  }


  public void stop(BundleContext context) throws Exception
  {
    super.stop(context);
    // Cleared only after the superclass stop completes, so callers of getDefault see null from
    // then on.
    plugin = null;
  }

  public static CrystalReportsPlugin getDefault()
  {
    return plugin;
  }
  
  public static ImageDescriptor getImageDescriptor(String relativePath)
  {
    // Images are looked up in the bundle whose symbolic name is "Crystal_Reports", not in
    // PLUGIN_ID.
    return AbstractUIPlugin.imageDescriptorFromPlugin("Crystal_Reports", relativePath);
  }
  
  
}
