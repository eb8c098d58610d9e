package com.torvevia.crystalreports.viewer.crdc;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Shared registry of the plug-in's icons, keyed by their path within the plug-in; an icon is
 * loaded the first time it is asked for.
 */
public class Images
{
	private static ImageRegistry registry;

	public static synchronized Image getImage(String key)
	{
		// Created on the first request, so nothing is loaded until an icon is needed.
		if (registry == null)
		{
			registry = new ImageRegistry();
		}
		Image image = registry.get(key);
		if (image == null)
		{
			ImageDescriptor descriptor = AbstractUIPlugin.imageDescriptorFromPlugin(Activator.PLUGIN_ID, key);
			// An unknown path gets the missing-image descriptor, so the result is never null and
			// the failed lookup is not repeated.
			registry.put(key, descriptor != null ? descriptor : ImageDescriptor.getMissingImageDescriptor());
			image = registry.get(key);
		}
		return image;
	}
}
