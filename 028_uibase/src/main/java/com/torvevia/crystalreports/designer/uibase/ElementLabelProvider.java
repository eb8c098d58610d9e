package com.torvevia.crystalreports.designer.uibase;

import com.torvevia.crystalreports.designer.core.elements.ElementImageID;
import com.torvevia.crystalreports.designer.core.elements.IElement;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels report elements with their display name (or, for the simple-name instance, their
 * name) and the image of their image id. Other objects are labelled with their text and no image.
 */
public class ElementLabelProvider extends LabelProvider
{
    /**
     * These two instances are shared: getInstance always hands out one of them, chosen by naming
     * mode.
     */
    private static final ElementLabelProvider displayNames = new ElementLabelProvider(false);
    private static final ElementLabelProvider simpleNames = new ElementLabelProvider(true);

    private final boolean useSimpleName;

    protected ElementLabelProvider(boolean useSimpleName)
    {
        this.useSimpleName = useSimpleName;
    }

    /** The shared provider that labels elements with their display names. */
    public static ElementLabelProvider getInstance()
    {
        return displayNames;
    }

    /** The shared provider labelling elements with their simple names (true) or display names. */
    public static ElementLabelProvider getInstance(boolean useSimpleName)
    {
        return useSimpleName ? simpleNames : displayNames;
    }

    public String getText(Object element)
    {
        if (element instanceof IElement)
        {
            IElement e = (IElement) element;
            String text = this.useSimpleName ? e.getName() : e.getDisplayName();
            // A missing name shows as an empty label rather than "null".
            return text == null ? "" : text; //$NON-NLS-1$
        }
        // Other objects are labelled with their own text, and null gets an empty label.
        return element == null ? "" : element.toString(); //$NON-NLS-1$
    }

    /** The pooled image of the element's image id; callers must not dispose it. */
    public Image getImage(Object element)
    {
        if (element instanceof IElement)
        {
            ElementImageID id = ((IElement) element).getImageID();
            // An element without an image id gets no image.
            return id == null ? null : Images.getImage(id);
        }
        return null;
    }

    /** The shared instances are never disposed: their images are pooled by Images. */
    public void dispose()
    {
    }
}
