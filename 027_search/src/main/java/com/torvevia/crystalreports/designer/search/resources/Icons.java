package com.torvevia.crystalreports.designer.search.resources;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;

/**
 * Images used by the search panel plugin, optionally pooled.
 */
public final class Icons {
	
	/** This plugin id */
	private static final String PLUGIN_ID = "com.torvevia.crystalreports.designer.searchpanel";
	
	/** Memory registry */
	private static final Map<ImageDescriptor, Image> registry = new HashMap<ImageDescriptor, Image>();
	
	
	// --------------------------------------------------------------------------------------------
	// ----- Icons ----------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------------
	
	/**
	 * The image descriptor of the cancel search icon
	 */
	public static final ImageDescriptor CANCEL_SEARCH = getImageDescriptor("icons/CancelSearch.gif");
	/**
	 * With isPooled, every caller shares one image that is disposed only by Icons.dispose().
	 * Without it, the caller owns the new image and must dispose it.
	 */
	public static Image getCancelSearch(boolean isPooled) {
		return getPooledImage(isPooled, CANCEL_SEARCH);
	}

	/**
	 * The image descriptor of the search icon
	 */
	public static final ImageDescriptor SEARCH = getImageDescriptor("icons/search.gif");
	public static Image getSearch(boolean isPooled) {
		return getPooledImage(isPooled, SEARCH);
	}

	/**
	 * The image descriptor of the small search icon
	 */
	public static final ImageDescriptor SEARCH_SMALL = getImageDescriptor("icons/search_small.gif");
	public static Image getSearchSmall(boolean isPooled) {
		return getPooledImage(isPooled, SEARCH_SMALL);
	}

	/**
	 * Do not use Constructor
	 */
	private Icons() {
		super();
	}
	
	
	// --------------------------------------------------------------------------------------------
	// ----- Helper -------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------------
	
	@SuppressWarnings("boxing")
	private static Image getPooledImage(boolean isPooled, ImageDescriptor descriptor) {
		Image image = null;
		if (isPooled) {
			// Use pooled images
			image = registry.get(descriptor);
			// An image that someone else disposed is replaced in the registry and logged, because
			// handing it out would fail at draw time.
			if (image == null || image.isDisposed()) {
				if (image != null) {
					// Pooled image was disposed by someone else
					log("Image disposed : " + descriptor, null);
				}
				image = getImage(descriptor);
				registry.put(descriptor, image);
			}
		} else {
			// Create a new image
			image = getImage(descriptor);
		}
		return image;
	}

	/**
	 * Get the image descriptor from the image key.
	 * 
	 * @param key
	 *            the key of the image
	 * @return the ImageDescriptor
	 */
	private static ImageDescriptor getImageDescriptor(String key) {
		// Strict lookup logs any missing icon. Either way, the missing-image descriptor is
		// returned, so callers never receive null.
		return getImageDescriptor(key, true);
	}
	
	/**
	 * Get the image descriptor from the image key.
	 * 
	 * @param key
	 *            the key of the image
	 * @return the ImageDescriptor
	 */
	private static ImageDescriptor getImageDescriptor(String key, boolean strict) {
		Exception exception = null;
		ImageDescriptor img = null;
		try {
			img = AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, key);
		} catch (Exception e) {
			exception = e;
		}
		if (img == null) {
			if (strict) {
				log("Image not found : " + key, exception);
			}
			// The fallback keeps the public descriptor fields non-null even when an icon file is
			// absent from the plugin.
			img = ImageDescriptor.getMissingImageDescriptor();
		}
		return img;
	}

	/**
	 * @param imageDescriptor the image descriptor to create in an image
	 * @return the image
	 */
	private static Image getImage(ImageDescriptor imageDescriptor) {
		Exception exception = null;
		Image img = null;
		try {
			img = imageDescriptor.createImage();
		} catch (Exception e) {
			exception = e;
		}
	
		if (img == null) {
			log("Image can't be loaded : " + imageDescriptor, exception);
			// When creation fails, the missing-image placeholder is returned instead, so
			// getPooledImage never stores a null.
			img = ImageDescriptor.getMissingImageDescriptor().createImage();
		}
		return img;
	}
	
	// --------------------------------------------------------------------------------------------
	@SuppressWarnings({"boxing"})
	public static void dispose() {
		// Disposes only pooled images. Images created with isPooled false still belong to their
		// callers.
		for (Map.Entry<ImageDescriptor, Image> entry : registry.entrySet()) {
			entry.getValue().dispose();
		}
		// The registry is cleared after disposal, so a later pooled request creates a fresh image
		// rather than returning a disposed one.
		registry.clear();
	}
	
	// --------------------------------------------------------------------------------------------
	// ----- Log ---------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------------
	
	/**
	 * Log an error with an optional exception
	 * @param text
	 * @param exception (optional)
	 */
	private static void log(String text, Throwable exception) {
		IStatus status = new Status(IStatus.ERROR, PLUGIN_ID, IStatus.OK, text, exception);
		Bundle pluginBundle = Platform.getBundle(PLUGIN_ID);
		// Errors go to the log of this plugin's bundle, found by the same PLUGIN_ID that is used
		// to load the icons.
		Platform.getLog(pluginBundle).log(status);
	}
	
}
