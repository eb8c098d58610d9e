package com.torvevia.crystalreports.designer.uibase;

import com.torvevia.crystalreports.designer.core.util.ImageID;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The designer's images by image id (element, editor, export ... ids). The image of an id named
 * <code>name</code> is <code>icons/name.gif</code> in this plug-in (the editor's alignXxx ids use
 * <code>icons/align_xxx.gif</code>). Images are pooled: callers
 * must not dispose them.
 */
public final class Images
{
    /**
     * The image of id "report" is therefore found at icons/report.gif in this plug-in.
     */
    private static final String ICON_FOLDER = "icons/"; //$NON-NLS-1$
    private static final String ICON_EXTENSION = ".gif"; //$NON-NLS-1$

    /**
     * Both maps are used only inside the synchronized static methods, so the class lock guards
     * them. Descriptors stay cached for good.
     */
    private static final Map<ImageID, ImageDescriptor> descriptors = new HashMap<ImageID, ImageDescriptor>();
    /**
     * Pooled images may be disposed by dispose(), and getImage then creates them again.
     */
    private static final Map<ImageID, Image> images = new HashMap<ImageID, Image>();

    /** The images of the editor's own commands and dialogs. */
    public enum EditorImageID implements ImageID
    {
        add, addFilter, alignCenter, alignJustified, alignLeft, alignRight, bold, borderNone, borderSingleAll,
        borderSingleBottom, borderSingleLeft, borderSingleRight, borderSingleTop, connectionType, dataFilter,
        database, dbField, fillBackground, fontColor, formatPainter, formattingExpert, formula, function, italic,
        leftArrow, newField, report, rightArrow, sorting, staticParameter, swapField, table, toggleComment,
        underline, warning;

        public Image getImage()
        {
            return Images.getImage(this);
        }

        public ImageDescriptor getDescriptor()
        {
            return Images.getDescriptor(this);
        }
    }

    private Images()
    {
    }

    /** The descriptor of the id's image; the missing-image descriptor when the file is not there. */
    public static synchronized ImageDescriptor getDescriptor(ImageID id)
    {
        ImageDescriptor descriptor = descriptors.get(id);
        if (descriptor == null)
        {
            // Enum ids use their constant name; any other ImageID uses its toString().
            String name = (id instanceof Enum) ? ((Enum<?>) id).name() : String.valueOf(id);
            // The rename applies only to EditorImageID. An id of another type whose name starts
            // with "align" keeps its name as it is.
            if (id instanceof EditorImageID && name.startsWith("align")) //$NON-NLS-1$
            {
                // substring(5) drops the "align" prefix, so alignJustified becomes
                // align_justified.
                name = "align_" + name.substring(5).toLowerCase(); // alignLeft: icons/align_left.gif //$NON-NLS-1$
            }
            descriptor = AbstractUIPlugin.imageDescriptorFromPlugin(UIBasePlugin.PLUGIN_ID, ICON_FOLDER + name
                    + ICON_EXTENSION);
            // A missing file is not an error. The missing-image descriptor is cached, so the
            // lookup is not repeated for that id.
            if (descriptor == null)
            {
                descriptor = ImageDescriptor.getMissingImageDescriptor();
            }
            descriptors.put(id, descriptor);
        }
        return descriptor;
    }

    /** The pooled image of the id. */
    public static synchronized Image getImage(ImageID id)
    {
        Image image = images.get(id);
        // An image that was disposed elsewhere is created again rather than returned disposed.
        if (image == null || image.isDisposed())
        {
            image = getDescriptor(id).createImage();
            images.put(id, image);
        }
        return image;
    }

    /** Frees the pooled images. */
    public static synchronized void dispose()
    {
        // Only images are freed. Descriptors stay cached, and later getImage calls create new
        // images.
        for (Image image : images.values())
        {
            image.dispose();
        }
        images.clear();
    }
}
