package com.torvevia.crystalreports.rcputilities.resources;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;

/**
 * This OSGI bundle requires Eclipse UI to be present.
 */
public final class Icons
{

    private static final String PLUGIN_ID = "com.torvevia.RCPRuntimeUtilities";//$NON-NLS-1$

    /**
     * Pooled image registry.
     * images are kept in a cache for being reused (images are not disposed until plugin closure).
     */
    private static final Map<ImageDescriptor, Image> registry = new HashMap<ImageDescriptor, Image>();

    /**
     * Widget to be used in waiting mode (like busy indicator)
     */
    public static final ImageDescriptor CLOCK_WIDGET = getImageDescriptor("/icons/clock_widget.png");//$NON-NLS-1$

    /**
     * Get the clock widget image - usually used in "please wait" mode: like unblockable busy indicator.
     * @param isPooled if <code>true</code> the <code>Image</code> is kept in the pooled image registry
     *  and is only disposed with this plugin.
     * @return the clock image
     */
    public static Image getClockWidget(boolean isPooled)
    {
        return getPooledImage(isPooled, CLOCK_WIDGET);
    }

    /**
     * Private constructor for singleton type class.
     */
    private Icons()
    {
    }

    /**
     * Returns a pooled <code>Image</code> from the specified <code>ImageDescriptor</code>.
     * The image is being stored in memory for later reuse in while the plugin is not stopped.<br>
     * This improves performances by avoiding item loading when the image is requested more than once.
     * @param descriptor The ImageDescriptor
     * @param pooled use the memory pool. If <code>false</code> a new image is created on each call.
     */
    private static Image getPooledImage(boolean pooled, ImageDescriptor descriptor)
    {
        Image image = null;
        if (pooled)
        {
            image = registry.get(descriptor);
            // A cached image may have been disposed elsewhere. It is logged, recreated and put
            // back in place of the stale entry, because pooled images should only be disposed by
            // dispose().
            if (image == null || image.isDisposed())
            {
                if (image != null)
                {
                    log("Image disposed : " + descriptor, null);//$NON-NLS-1$
                }
                image = getImage(descriptor);
                registry.put(descriptor, image);
            }
        }
        else
        {
            // An unpooled image is never kept here, so the caller owns it and must dispose it.
            image = getImage(descriptor);
        }
        return image;
    }

    /**
     * Returns an <code>ImageDescriptor</code> from the specified image resource path.
     * Logs in case of fallback to missing image <code>ImageDescriptor</code>.
     * @param path a valid image resource path.
     * @return a generated image descriptor (should never be <code>null</code>).
     */
    private static ImageDescriptor getImageDescriptor(String path)
    {
        return getImageDescriptor(path, true);
    }

    /**
     * Returns an <code>ImageDescriptor</code> from the specified image resource path.
     * Logs in case of fallback to missing image <code>ImageDescriptor</code>.
     * @param path a valid image resource path.
     * @param shouldLogErrors if <code>true</code> an error that could occur during retrieval is
     * followed by a log.
     * @return a generated image descriptor (should never be <code>null</code>).
     */
    private static ImageDescriptor getImageDescriptor(String path, boolean shouldLogErrors)
    {
        Exception exception = null;
        ImageDescriptor descriptor = null;
        try
        {
            // Exceptions are caught so that a bad path falls back to the missing-image descriptor.
            // Otherwise the static CLOCK_WIDGET initializer would fail.
            descriptor = AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, path);
        }
        catch (Exception e)
        {
            exception = e;
        }

        if (descriptor == null)
        {
            if(shouldLogErrors)
            {
                log("Image not found : " + path, exception);//$NON-NLS-1$
            }
            // This fallback is why the method never returns null.
            descriptor = ImageDescriptor.getMissingImageDescriptor();
        }
        return descriptor;
    }

    /**
     * Returns a non <code>null</code> <code>Image</code> from the specified
     * <code>ImageDescriptor</code>.<br>
     * Logs in case of fallback to missing image <code>ImageDescriptor</code>.
     * @param imageDescriptor a valid image descriptor.
     * @return the non <code>null</code> <code>Image</code>.
     */
    private static Image getImage(ImageDescriptor imageDescriptor)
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
            log("Image can't be loaded : " + imageDescriptor, exception);//$NON-NLS-1$            
            // Even when loading fails, the caller gets a usable image and never null.
            image = ImageDescriptor.getMissingImageDescriptor().createImage();
        }
        return image;
    }

    /**
     * Disposes all the pooled <code>Image</code> objects.
     * @attention This function <b>should only be called on plugin shutdown</b>.
     */
    public static void dispose()
    {
        // Every pooled image is disposed and the map is cleared, so a later pooled request creates
        // a fresh image instead of returning a disposed one.
        for (Map.Entry<ImageDescriptor, Image> entry : registry.entrySet())
        {
            Image image = entry.getValue();
            image.dispose();
        }
        registry.clear();
    }

    /**
     * Logs an error in case of <code>ImageDescriptor</code> resource loading failure.
     * @param exception the exception that occurred while trying to load the resource:
     * <code>null</code> if any.
     */
    private static void log(String text, Throwable exception)
    {
        // Always logged at ERROR severity in this bundle's log. The exception may be null.
        IStatus status = new Status(IStatus.ERROR, PLUGIN_ID, 0, text, exception);
        Bundle bundle = Platform.getBundle(PLUGIN_ID);
        ILog log = Platform.getLog(bundle);
        log.log(status);
    }
}
