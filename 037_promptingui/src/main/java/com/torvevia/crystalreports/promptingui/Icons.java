/*
 * Loads the prompting UI's icons from the plug-in's bundle as ImageDescriptor constants during
 * class initialization, and hands out SWT Images for them on request. Each public getter routes to
 * getPooledImage, which either returns one shared Image per descriptor from a static cache or
 * creates a fresh Image that the caller owns. Descriptor lookup and image creation both log an
 * error and fall back to the platform's missing-image descriptor instead of throwing, so a missing
 * file yields a placeholder rather than a failed class load. dispose() releases every cached
 * Image, and later pooled requests recreate them.
 */
package com.torvevia.crystalreports.promptingui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * List of shared icons used by the prompting UI module. 
 * Icon are defined as {@link ImageDescriptor} and can be retrieved with a pooled Image.
 * Pooled images should not be disposed by the user.
 */
@SuppressWarnings("javadoc")
public final class Icons
{
    /**
     * Used both to locate icon files and to tag log entries; as a compile-time constant it is
     * usable by the descriptor initializers that run during class initialization.
     */
    private static final String PLUGIN_ID = "com.torvevia.crystalreports.designer.promptingui";
	/**
	 * Cache of pooled images keyed by descriptor, holding at most one live Image per descriptor;
	 * dispose() empties it. It is declared before the descriptor constants, so it exists before
	 * any getter can be called.
	 */
	private static final Map<ImageDescriptor,Image> registry = new HashMap<ImageDescriptor, Image>();
	
    /**
     * Each constant is resolved once at class load; an unresolvable path becomes the missing-image
     * descriptor, never null.
     */
    public static final ImageDescriptor ADD = getImageDescriptor("$nl$/icons/add.gif");
    /**
     * Every getter takes isPooled: true returns the shared cached Image, which callers must not
     * dispose; false returns a new Image that the caller must dispose.
     */
    public static Image getAdd(boolean isPooled)						{ return getPooledImage(isPooled,ADD); }
    
    public static final ImageDescriptor CALENDAR = getImageDescriptor("$nl$/icons/calendar.gif");
    public static Image getCalendar(boolean isPooled)					{ return getPooledImage(isPooled,CALENDAR); }
    
    public static final ImageDescriptor CHECK = getImageDescriptor("$nl$/icons/check.gif");
    public static Image getCheck(boolean isPooled)						{ return getPooledImage(isPooled,CHECK); }
    
    public static final ImageDescriptor DESELECT_ALL = getImageDescriptor("$nl$/icons/deselect_all.gif");
    public static Image getDeselectAll(boolean isPooled)				{ return getPooledImage(isPooled,DESELECT_ALL); }
    
    public static final ImageDescriptor DOWN_ARROW = getImageDescriptor("$nl$/icons/down_arrow.gif");
    public static Image getDownArrow(boolean isPooled)					{ return getPooledImage(isPooled,DOWN_ARROW); }
    
    public static final ImageDescriptor FIND = getImageDescriptor("$nl$/icons/find.gif");
    public static Image getFind(boolean isPooled)						{ return getPooledImage(isPooled,FIND); }
    
    public static final ImageDescriptor MENU_ARROW = getImageDescriptor("$nl$/icons/menu_arrow.gif");
    public static Image getMenuArrow(boolean isPooled)					{ return getPooledImage(isPooled,MENU_ARROW); }
    
    public static final ImageDescriptor OPEN_WIDGET_NORMAL = getImageDescriptor("$nl$/icons/open_widget_normal.gif");
    public static Image getOpenWidgetNormal(boolean isPooled)			{ return getPooledImage(isPooled,OPEN_WIDGET_NORMAL); }
    
    public static final ImageDescriptor OPEN_WIDGET_HOVER = getImageDescriptor("$nl$/icons/open_widget_hover.gif");
    public static Image getOpenWidgetHover(boolean isPooled)			{ return getPooledImage(isPooled,OPEN_WIDGET_HOVER); }
    
    public static final ImageDescriptor RANGE_EXCLUDE = getImageDescriptor("$nl$/icons/range_exclude.gif");
    public static Image getRangeExclude(boolean isPooled)				{ return getPooledImage(isPooled,RANGE_EXCLUDE); }
    
    public static final ImageDescriptor RANGE_EXCLUDE_EXCLUDE = getImageDescriptor("$nl$/icons/range_exclude_exclude.gif");
    public static Image getRangeExcludeExclude(boolean isPooled)		{ return getPooledImage(isPooled,RANGE_EXCLUDE_EXCLUDE); }
    
    public static final ImageDescriptor RANGE_EXCLUDE_INCLUDE = getImageDescriptor("$nl$/icons/range_exclude_include.gif");
    public static Image getRangeExcludeInclude(boolean isPooled)		{ return getPooledImage(isPooled,RANGE_EXCLUDE_INCLUDE); }
    
    public static final ImageDescriptor RANGE_EXCLUDE_OPEN = getImageDescriptor("$nl$/icons/range_exclude_open.gif");
    public static Image getRangeExcludeOpen(boolean isPooled)			{ return getPooledImage(isPooled,RANGE_EXCLUDE_OPEN); }
    
    public static final ImageDescriptor RANGE_INCLUDE = getImageDescriptor("$nl$/icons/range_include.gif");
    public static Image getRangeInclude(boolean isPooled)				{ return getPooledImage(isPooled,RANGE_INCLUDE); }
    
    public static final ImageDescriptor RANGE_INCLUDE_EXCLUDE = getImageDescriptor("$nl$/icons/range_include_exclude.gif");
    public static Image getRangeIncludeExclude(boolean isPooled)		{ return getPooledImage(isPooled,RANGE_INCLUDE_EXCLUDE); }
    
    public static final ImageDescriptor RANGE_INCLUDE_INCLUDE = getImageDescriptor("$nl$/icons/range_include_include.gif");
    public static Image getRangeIncludeInclude(boolean isPooled)		{ return getPooledImage(isPooled,RANGE_INCLUDE_INCLUDE); }
    
    public static final ImageDescriptor RANGE_INCLUDE_OPEN = getImageDescriptor("$nl$/icons/range_include_open.gif");
    public static Image getRangeIncludeOpen(boolean isPooled)			{ return getPooledImage(isPooled,RANGE_INCLUDE_OPEN); }
    
    public static final ImageDescriptor RANGE_OPEN_EXCLUDE = getImageDescriptor("$nl$/icons/range_open_exclude.gif");
    public static Image getRangeOpenExclude(boolean isPooled)			{ return getPooledImage(isPooled,RANGE_OPEN_EXCLUDE); }
    
    public static final ImageDescriptor RANGE_OPEN_INCLUDE = getImageDescriptor("$nl$/icons/range_open_include.gif");
    public static Image getRangeOpenInclude(boolean isPooled)			{ return getPooledImage(isPooled,RANGE_OPEN_INCLUDE); }
    
    public static final ImageDescriptor RANGE_OPEN_OPEN = getImageDescriptor("$nl$/icons/range_open_open.gif");
    public static Image getRangeOpenOpen(boolean isPooled)				{ return getPooledImage(isPooled,RANGE_OPEN_OPEN); }
    
    public static final ImageDescriptor SELECT_ALL = getImageDescriptor("$nl$/icons/select_all.gif");
    public static Image getSelectAll(boolean isPooled)					{ return getPooledImage(isPooled,SELECT_ALL); }
    
    /**
     * Only static members are used, so the class is never instantiated.
     */
    private Icons()
    {
    }
    
    /**
     * The pooled path looks up the cache and, on a miss or a disposed entry, creates a new Image
     * and stores it over the old entry. The non-pooled path bypasses the cache entirely, so such
     * images are never released by dispose().
     */
    private static Image getPooledImage(boolean isPooled, ImageDescriptor descriptor)
    {
    	Image image = null;
    	
    	if (isPooled)
    	{
    		// Retrieve the cached image
    		image = registry.get(descriptor);
    		
    		// Ensure the image is loaded
    		if (image == null || image.isDisposed())
    		{
    			// A cached image that is already disposed means some caller disposed a pooled
    			// image; this is logged before the image is replaced.
    			if (image != null)
    				log("Image disposed : " + descriptor, null);
    			
    			image = getImage(descriptor);
    			
    			// Register the loaded image for later
    			registry.put(descriptor, image);
    		}
    	}
    	else
		{
    		// Create the image
    		image = getImage(descriptor);
		}
    	
		// Never null, because getImage substitutes the missing-image placeholder on failure.
		return image;
    }

    private static ImageDescriptor getImageDescriptor(String path)
    { 
    	// Defaults to logging failures.
    	return getImageDescriptor(path, true);
    }

    /**
     * Exceptions from the lookup are captured rather than thrown, so a bad path cannot abort class
     * initialization; with log set to false the fallback happens without a log entry.
     */
    private static ImageDescriptor getImageDescriptor(String path, boolean log)
    {
    	Exception exception = null;
    	ImageDescriptor descriptor = null;
    	
    	try
    	{
    		// Create an ImageDescriptor from a path
        	descriptor = AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, path);
    	}
    	catch (Exception e)
    	{
    		exception = e;
    	}
    	
		// Ensure the ImageDescriptor is valid
		if (descriptor == null)
		{
			if (log)
				log("Image not found : " + path, exception);
			
			// Substituting the placeholder keeps the constant non-null, which getImage and the
			// cache key rely on.
			descriptor = ImageDescriptor.getMissingImageDescriptor();
		}
        
		return descriptor;
    }
    
    /**
     * Creates a new Image on each call; the caller, either the cache or a non-pooled requester,
     * owns it.
     */
    private static Image getImage(ImageDescriptor imageDescriptor)
    {
    	Exception exception = null;
    	Image image = null;
    	
    	try
    	{
    		// Create a new Image from an ImageDescriptor
    		image = imageDescriptor.createImage();
    	}
    	catch (Exception e)
    	{
    		exception = e;
    	}
    	
    	// Ensure the Image is valid
    	if (image == null)
    	{
    		// Covers both a thrown exception and a null result; the exception, if any, is attached
    		// to the log entry.
    		log("Image can't be loaded : " + imageDescriptor, exception);
    		
    		// The placeholder is also a new Image owned by the caller, so the cache can dispose it
    		// like any other entry.
    		image = ImageDescriptor.getMissingImageDescriptor().createImage();
    	}
    	
    	return image;
    }
    
    
    /**
     * Disposes all managed images
     */
    public static void dispose()
    {
		// Only pooled images are in the map, one entry per descriptor. After the clear below,
		// calling dispose() again does nothing, and the next pooled getter call creates a fresh
		// image.
		for (Map.Entry<ImageDescriptor, Image> entry : registry.entrySet())
		{
			// Dispose the unique registered Image
			entry.getValue().dispose();
		}

		// Clear references
		registry.clear();
    }
    
    private static void log(String text, Throwable exception)
    {
    	// Always uses ERROR severity with code 0, logged against this plug-in's bundle.
    	IStatus status = new Status(IStatus.ERROR, PLUGIN_ID, 0, text, exception);
        Platform.getLog(Platform.getBundle(PLUGIN_ID)).log(status);
    }
}
