package com.torvevia.crystalreports.designer.uibase;

import com.torvevia.crystalreports.designer.core.ExportFormat;
import com.torvevia.crystalreports.designer.core.ExportImageID;
import com.torvevia.crystalreports.designer.core.util.ImageID;

/**
 * The images of the export formats: loaded into {@link Images} once, before the export
 * actions first show them.
 */
public final class ExportImages
{
    /**
     * Read and written only inside initIfNecessary, under the class lock; set to true only after
     * every descriptor has loaded.
     */
    private static boolean initialized = false;

    private ExportImages()
    {
    }

    /** Loads the descriptors of all export images, once. */
    public static synchronized void initIfNecessary()
    {
        if (initialized)
        {
            return;
        }
        for (ExportImageID id : ExportImageID.values())
        {
            // Only the descriptor is cached; no Image is created here, so nothing needs disposing.
            Images.getDescriptor(id);
        }
        initialized = true;
    }

    /** The image of the format on the tool bar. */
    public static ImageID getToolImageID(ExportFormat format)
    {
        return format.getImageID();
    }
}
