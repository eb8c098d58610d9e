/*
 * Builds one shared JFace image registry of the plugin's icons when the class is loaded. Each
 * constant is both the icon's path inside the plugin and its key in the registry. getImage looks
 * images up by those keys.
 */
package com.torvevia.crystalreports.viewer.boe;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class Images
{
	/**
	 * Created and filled once for the whole class; the registry owns the images it hands out, so
	 * callers should not dispose them.
	 */
	private static ImageRegistry registry = new ImageRegistry();
	
	public static final String FOLDER_ICON = "icons/folder.gif";  //$NON-NLS-1$
	public static final String FAV_FOLDER_ICON = "icons/favfolder.gif";  //$NON-NLS-1$
	public static final String INBOX_FOLDER_ICON = "icons/inbox.gif";  //$NON-NLS-1$
	public static final String OBJECTPACKAGE_ICON = "icons/package.gif";  //$NON-NLS-1$
	public static final String REPORT_WITH_INSTANCES_ICON = "icons/folder_instances.gif"; //$NON-NLS-1$
	public static final String REPORT_NO_SAVED_DATA = "icons/no_sd_instances.gif"; //$NON-NLS-1$

	static
	{
		registry.put( FOLDER_ICON, getImageDescriptor( FOLDER_ICON ) );
		registry.put( FAV_FOLDER_ICON, getImageDescriptor( FAV_FOLDER_ICON ) );
		registry.put( INBOX_FOLDER_ICON, getImageDescriptor( INBOX_FOLDER_ICON ) );
		registry.put( OBJECTPACKAGE_ICON, getImageDescriptor( OBJECTPACKAGE_ICON ) );
		registry.put( REPORT_WITH_INSTANCES_ICON, getImageDescriptor( REPORT_WITH_INSTANCES_ICON ) );
		registry.put( REPORT_NO_SAVED_DATA, getImageDescriptor( REPORT_NO_SAVED_DATA ) );
	}

	public static Image getImage(String key)
	{
		// Only the six constants are registered; any other key returns null from
		// ImageRegistry.get.
		return registry.get(key);
	}
	
	private static ImageDescriptor getImageDescriptor(String path)
	{
		// A path that cannot be resolved falls back to JFace's missing-image descriptor, so each
		// constant still gets an entry.
		ImageDescriptor descriptor = AbstractUIPlugin.imageDescriptorFromPlugin( "com.torvevia.crystalreports.designer.BOEIntegration", path );  //$NON-NLS-1$
		if (descriptor != null)
		{
			return descriptor;
		}
		return ImageDescriptor.getMissingImageDescriptor();
	}
}
