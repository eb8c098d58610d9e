package com.torvevia.integration.rad.crviewer.preferences;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The main plugin class to be used in the desktop.
 */
public class CrystalReportsViewerPreferencesPlugin extends AbstractUIPlugin {

	//The shared instance.
	private static CrystalReportsViewerPreferencesPlugin m_instance ;
	//The plugin id
	public static final String PLUGIN_ID = "com.torvevia.integration.eclipse.crviewer.preferences";
	/**
	 * The constructor.
	 */
	public CrystalReportsViewerPreferencesPlugin() {
		super();
		m_instance = this;
	}


	/**
	 * Returns the shared instance.
	 */
	public static CrystalReportsViewerPreferencesPlugin getInstance() 
	{
		// Falls back to creating an instance if the platform has not constructed one. The
		// constructor also stores itself, so the last instance constructed wins.
		if (m_instance == null)
		{
			m_instance = new CrystalReportsViewerPreferencesPlugin();
		}
		return m_instance;
	}

	/**
	 * Returns null when the plugin or the image cannot be resolved.
	 */
	public static ImageDescriptor getImageDescriptor(String path) 
	{
		return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
	 /**
     * The method reads a icon file and creates a Image from it
     * @param path
     * @return Image
     */
    public static Image getImage(String path)
    {
        ImageDescriptor descriptor = null;
        descriptor =  getImageDescriptor(path);
        if(descriptor == null)
        {
           return null;
        }
        else
        {
           // Each call creates a new Image that the caller owns and must dispose.
           return descriptor.createImage();
        }
    } 
}
