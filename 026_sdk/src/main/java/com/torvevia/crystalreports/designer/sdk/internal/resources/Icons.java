/*
 * Loads icons bundled in the SDK plugin and turns them into SWT images, either created fresh on
 * each call or cached in a static map keyed by descriptor. When a lookup or image creation fails,
 * the failure is logged to the plugin's log and the missing-image placeholder is used instead, so
 * callers get a placeholder rather than null. Cached images belong to the map and are freed
 * together by dispose(); uncached ones belong to the caller.
 */
package com.torvevia.crystalreports.designer.sdk.internal.resources;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public final class Icons {
	
	private static final String	PLUGIN_ID	= "com.torvevia.crystalreports.designer.sdk";		//$NON-NLS-1$
	
	/**
	 * Resolved once when the class is initialized; if the file cannot be found, this holds the
	 * missing-image descriptor.
	 */
	public static final ImageDescriptor	NEW_WIZ					= getImageDescriptor("icons/new_wiz.gif");			//$NON-NLS-1$
	
	private static final Map<ImageDescriptor, Image> registry = new HashMap<ImageDescriptor, Image>();
	
	public static Image getNewWiz(boolean isPooled) { return getPooledImage(isPooled, NEW_WIZ); }
	
	private Icons() { }
	
	private static Image getPooledImage(boolean isPooled, ImageDescriptor descriptor) {
		Image image = null;
		
		if (isPooled) {
			image = registry.get(descriptor);
			
			// A cached image that was disposed outside dispose() is logged and recreated, so
			// pooled callers never receive a disposed image.
			if (image == null || image.isDisposed()) {
				if (image != null) {
					log("Image disposed : " + descriptor, null);
				}
				
				image = getImage(descriptor);
				registry.put(descriptor, image);
			}
		} else {
			// Unpooled images are not tracked here, so the caller must dispose them.
			image = getImage(descriptor);
		}
		
		return image;
	}

	
	private static ImageDescriptor getImageDescriptor(String path) {
		return getImageDescriptor(path, true);
	}
	private static ImageDescriptor getImageDescriptor(String path, boolean log) {
		Exception exception = null;
		ImageDescriptor descriptor = null;
		try {
			descriptor = AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, path);
		} catch (Exception e) {
			exception = e;
		}
		if (descriptor == null) {
			if (log) {
				log("Image not found : " + path, exception);
			}
			descriptor = ImageDescriptor.getMissingImageDescriptor();
		}
		return descriptor;
	}
	
	private static Image getImage(ImageDescriptor imageDescriptor) {
		Exception exception = null;
		Image image = null;
		
		try {
			image = imageDescriptor.createImage();
		} catch (Exception e) {
			exception = e;
		}
		
		if (image == null) {
			log("Image can't be loaded : " + imageDescriptor, exception);
			image = ImageDescriptor.getMissingImageDescriptor().createImage();
		}
		return image;
	}
	
	public static void dispose() {
		for (Map.Entry<ImageDescriptor, Image> entry : registry.entrySet()) {
			Image image = entry.getValue();
			image.dispose();
		}
		// Clearing after disposing keeps disposed images out of the map, so later pooled requests
		// create new images.
		registry.clear();
	}
	
	private static void log(String text, Throwable exception) {
		IStatus status = new Status(IStatus.ERROR, PLUGIN_ID, IStatus.OK, text, exception);
		Platform.getLog(Platform.getBundle(PLUGIN_ID)).log(status);
	}
	
}
