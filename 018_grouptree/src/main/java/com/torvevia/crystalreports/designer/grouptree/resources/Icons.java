package com.torvevia.crystalreports.designer.grouptree.resources;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Utility class to provide the access to plugin icons.
 */
public final class Icons
{

	/**
	 * The plug-in identifier of the plugin.
	 */
	private static final String PLUGIN_ID = "com.torvevia.crystalreports.designer.grouptree";

	/**
	 * The image registry containing images which are disposed by this plugin.
	 */
	private static final Map<ImageDescriptor, Image> registry = new HashMap<ImageDescriptor, Image>();

	/**
	 * The image descriptor for the GroupTree plugin.
	 */
	public static final ImageDescriptor GROUP_TREE = getImageDescriptor("icons/GroupTree.gif"); //$NON-NLS-1$

	/**
	 * Gets the group tree plugin image.
	 * @param shared <code>true</code> to get a shared image, <code>false</code> to get an unshared image.
	 * @return the group tree plugin image.
	 */
	public static Image getGroupTree(final boolean shared)
	{
		return getPooledImage(shared, GROUP_TREE);
	}

	/**
	 * Do not allow creation of an icon container.
	 */
	private Icons()
	{
	}

	/**
	 * Gets an image for the given descriptor; shared images are taken from or put into the image registry.
	 * @param shared <code>true</code> if this image is shared, <code>false</code> otherwise.
	 * @param imageDescriptor The image descriptor
	 * @return the image.
	 */
	private static Image getPooledImage(final boolean shared, final ImageDescriptor imageDescriptor)
	{
		Image image = null;
		if (shared)
		{
			// Shared images are cached per descriptor and owned by this class; callers must not
			// dispose them, or the next lookup finds a disposed image and has to recreate it.
			image = registry.get(imageDescriptor);
			// A disposed cached image is logged as an error, then replaced, so an image disposed
			// elsewhere is reported but recovered from.
			if (image == null || image.isDisposed())
			{
				if (image != null)
				{
					log("Image disposed : " + imageDescriptor, null);
				}
				image = getImage(imageDescriptor);
				registry.put(imageDescriptor, image);
			}
		}
		else
		{
			// Unshared images are never cached here; the caller owns each one and must dispose it.
			image = getImage(imageDescriptor);
		}
		return image;
	}

	/**
	 * @see #getImageDescriptor(String, boolean)
	 */
	private static ImageDescriptor getImageDescriptor(final String location)
	{
		return getImageDescriptor(location, true);
	}

	/**
	 * Gets the image descriptor of an icon located relative to this plugin.
	 * @param location The location to load
	 * @param logError <code>true</code> if the error is logged
	 * @return the image descriptor, or the missing image descriptor if not found.
	 */
	private static ImageDescriptor getImageDescriptor(final String location, final boolean logError)
	{
		Exception exception = null;
		ImageDescriptor imageDescriptor = null;
		try
		{
			// Any failure here ends up as the missing image descriptor, so the static GROUP_TREE
			// field is never null and class loading does not fail on a bad icon path.
			imageDescriptor = AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, location);
		}
		catch (Exception e)
		{
			exception = e;
		}
		if (imageDescriptor == null)
		{
			if (logError)
			{
				log("Image not found : " + location, exception);
			}
			imageDescriptor = ImageDescriptor.getMissingImageDescriptor();
		}
		return imageDescriptor;
	}

	/**
	 * Creates the image of the given image descriptor.
	 * @param imageDescriptor The image descriptor
	 * @return the image, or the missing image if it can't be loaded.
	 */
	private static Image getImage(final ImageDescriptor imageDescriptor)
	{
		Exception exception = null;
		Image image = null;
		try
		{
			image = imageDescriptor.createImage();
		}
		catch (Exception e)
		{
			exception = e;
		}
		if (image == null)
		{
			log("Image can't be loaded : " + imageDescriptor, exception);
			// Falls back to the missing image so callers never receive null; that image is still
			// cached when shared and freed by dispose.
			image = ImageDescriptor.getMissingImageDescriptor().createImage();
		}
		return image;
	}

	/**
	 * Disposes the image of this class.
	 */
	public static void dispose()
	{
		// Frees every cached image, including ones already disposed elsewhere; the registry is
		// then emptied so later shared lookups create fresh images.
		for (Map.Entry<ImageDescriptor, Image> imageEntry : registry.entrySet())
		{
			imageEntry.getValue().dispose();
		}
		registry.clear();
	}

	/**
	 * Logs an error for this plugin with the given message.
	 * @param description The description of the error
	 * @param throwable The throwable to add, may be <code>null</code>
	 */
	private static void log(final String description, final Throwable throwable)
	{
		// Logged with severity ERROR and code 0 under this plug-in's identifier, whether or not a
		// throwable is given.
		final IStatus status = new Status(IStatus.ERROR, PLUGIN_ID, 0, description, throwable);
		Platform.getLog(Platform.getBundle(PLUGIN_ID)).log(status);
	}
}
