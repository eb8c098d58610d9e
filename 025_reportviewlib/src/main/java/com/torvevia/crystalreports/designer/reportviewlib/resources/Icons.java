package com.torvevia.crystalreports.designer.reportviewlib.resources;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Holds the plugin's icon descriptors and a pool of images created from them; every pooled image
 * stays alive until dispose() is called.
 */
public final class Icons 
{
	// The plugin id
	private static final String      PLUGIN_ID = "com.torvevia.crystalreports.designer.reportviewlib";

	/**
	 * This icons registry contains all images created with getImage. These images needs disposal.
	 */
	private static final Map<ImageDescriptor, Image> registry = new HashMap<ImageDescriptor, Image>();

/**
 * Descriptors are built during class initialisation, so a missing icon file is logged once and
 * replaced by the missing-image descriptor rather than failing later.
 */
public static final ImageDescriptor BACK = getImageDescriptor("icons/back.gif");
/**
 * Back 16x16 image.
 * @param isPooled If false, a new image will be created each time and need to be disposed else image pooling is
 * activated.
 * @return Back 16x16 image
 */
public static Image getBack(boolean isPooled) {return getPooledImage(isPooled, BACK);}

public static final ImageDescriptor FIRST_PAGE = getImageDescriptor("icons/FirstPage.gif");
/**
 * FirstPage 16x16 image.
 * @param isPooled If false, a new image will be created each time and need to be disposed else image pooling is
 * activated.
 * @return FirstPage 16x16 image
 */
public static Image getFirstPage(boolean isPooled) {return getPooledImage(isPooled, FIRST_PAGE);}

public static final ImageDescriptor FORWARD = getImageDescriptor("icons/forward.gif");
/**
 * Forward 16x16 image.
 * @param isPooled If false, a new image will be created each time and need to be disposed else image pooling is
 * activated.
 * @return Forward 16x16 image
 */
public static Image getForward(boolean isPooled) {return getPooledImage(isPooled, FORWARD);}

public static final ImageDescriptor LAST_PAGE = getImageDescriptor("icons/LastPage.gif");
/**
 * LastPage 16x16 image.
 * @param isPooled If false, a new image will be created each time and need to be disposed else image pooling is
 * activated.
 * @return LastPage 16x16 image
 */
public static Image getLastPage(boolean isPooled) {return getPooledImage(isPooled, LAST_PAGE);}

public static final ImageDescriptor NEXT_PAGE = getImageDescriptor("icons/NextPage.gif");
/**
 * NextPage 16x16 image.
 * @param isPooled If false, a new image will be created each time and need to be disposed else image pooling is
 * activated.
 * @return NextPage 16x16 image
 */
public static Image getNextPage(boolean isPooled) {return getPooledImage(isPooled, NEXT_PAGE);}

public static final ImageDescriptor PREV_PAGE = getImageDescriptor("icons/PrevPage.gif");
/**
 * PrevPage 16x16 image.
 * @param isPooled If false, a new image will be created each time and need to be disposed else image pooling is
 * activated.
 * @return PrevPage 16x16 image
 */
public static Image getPrevPage(boolean isPooled) {return getPooledImage(isPooled, PREV_PAGE);}

public static final ImageDescriptor REFRESH = getImageDescriptor("icons/Refresh.gif");
/**
 * Refresh 16x16 image.
 * @param isPooled If false, a new image will be created each time and need to be disposed else image pooling is
 * activated.
 * @return Refresh 16x16 image
 */
public static Image getRefresh(boolean isPooled) {return getPooledImage(isPooled, REFRESH);}

public static final ImageDescriptor REFRESH_DISABLED = getImageDescriptor("icons/RefreshDisabled.gif");
/**
 * RefreshDisabled 16x16 image.
 * @param isPooled If false, a new image will be created each time and need to be disposed else image pooling is
 * activated.
 * @return RefreshDisabled 16x16 image
 */
public static Image getRefreshDisabled(boolean isPooled) {return getPooledImage(isPooled, REFRESH_DISABLED);}

/**
 * Can't be instanciated.
 */
private Icons() 
{}

/**
 * Get an image which may or may not be pooled.
 * @param isPooled If <code>true</code> and a pooled image for the descriptor exists it will
 * be returned. If <code>true</code> and the pooled image has been disposed of, a new pooled
 * image will be created and returned. If <code>false</code> a new non-pooled image will be
 * returned.
 * @param descriptor The <code>ImageDescriptor</code> for the image wanted.
 * @return The specified image.
 */
private static Image getPooledImage(boolean isPooled, ImageDescriptor descriptor) 
{
	// A pooled image is keyed by its descriptor, so each descriptor has at most one live pooled
	// image at a time.
	Image image = null;
	
	if (isPooled) 
	{
		image = registry.get(descriptor);
		
		// An image disposed by a caller is replaced, not handed out again, because drawing with a
		// disposed image throws.
		if (image == null || image.isDisposed()) 
		{
			if (image != null) 
			{
				// A pooled image was disposed outside of this registry.
				log("Image disposed : " + descriptor, null);
			}
			
			image = getImage(descriptor);
			registry.put(descriptor, image);
		}
		
	} 
	else 
	{
		// Non-pooled images are never kept in the registry, so the caller must dispose them.
		image = getImage(descriptor);
	}
	
	return image;
}

/**
 * Loads the image descriptor from a relative path
 * @param path the relative path to the image
 * @return The descriptor of the image or the missing descriptor if the image is not found in the file.
 */
private static ImageDescriptor getImageDescriptor(String path) 
{
	return getImageDescriptor(path, true);
}

/**
 * Loads the image descriptor from a relative path
 * @param path the relative path to the image
 * @param log If true a log will be generated if the icon was not found
 * @return The descriptor of the image or the missing descriptor if the image is not found in the file.
 */
private static ImageDescriptor getImageDescriptor(String path, boolean log) 
{
	Exception exception = null;
	ImageDescriptor descriptor = null;
	
	// Try to load the media
	try 
	{
		// Any exception from the lookup is treated the same as a null result, so this method never
		// throws.
		descriptor = AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, path);
	} 
	catch (Exception e) 
	{
		exception = e;
	}
	 
	if (descriptor == null) 
	{
		if (log) 
		{
			log("Image not found : " + path, exception);
		}
		
		descriptor = ImageDescriptor.getMissingImageDescriptor();
	}
	
	return descriptor;
}

/**
 * Creates an Image
 * @param imageDescriptor The descriptor of the image to create
 * @return An image
 */
private static Image getImage(ImageDescriptor imageDescriptor) 
{
	Exception exception = null;
	Image image = null;
	
	try 
	{
		// Creation failures are caught, so callers always get a non-null image, possibly the
		// missing-image placeholder.
		image = imageDescriptor.createImage();
	} 
	catch (Exception e) 
	{
		exception = e;
	}
	
	// If the image can't be created, return a missing image
	if (image == null) 
	{
		log("Image can't be loaded : " + imageDescriptor, exception);
		// The placeholder is a fresh image as well, so it needs disposal like any other.
		image = ImageDescriptor.getMissingImageDescriptor().createImage();
	}

	return image;
}

/**
 * Disposes of all images contained in the local registry.
 */
public static void dispose() 
{
	// Dispose all pooled images
	for (Map.Entry<ImageDescriptor, Image> entry : registry.entrySet()) 
	{
		// All images are disposed before the map is cleared; clearing first would leak them.
		entry.getValue().dispose();
	}
	
	registry.clear();
}

/**
 * Logs an error.
 * @param text The short text error.
 * @param exception The exception if one or <code>null</code>
 */
private static void log(String text, Throwable exception) 
{
	// Severity is ERROR even for an image disposed outside the registry, so it shows in the error
	// log.
	IStatus status = new Status(IStatus.ERROR, PLUGIN_ID, IStatus.OK, text, exception);
	Platform.getLog(Platform.getBundle(PLUGIN_ID)).log(status);
}
}
