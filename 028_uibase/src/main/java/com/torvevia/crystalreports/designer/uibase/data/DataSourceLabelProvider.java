/*
 * Supplies viewer text and images: an ELabeledItem gives its own caption and image, and any other
 * object falls back to the default LabelProvider behaviour.
 */
package com.torvevia.crystalreports.designer.uibase.data;

import com.torvevia.crystalreports.designer.uibase.edam.ELabeledItem;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels the items of external data sources by their caption and image.
 */
public class DataSourceLabelProvider extends LabelProvider
{
    public String getText(Object element)
    {
        if (element instanceof ELabeledItem)
            return ((ELabeledItem) element).getCaption();
        // The JFace default: the element's toString, or empty text for null.
        return super.getText(element);
    }

    public Image getImage(Object element)
    {
        if (element instanceof ELabeledItem)
            return ((ELabeledItem) element).getImage();
        return super.getImage(element);
    }
}
