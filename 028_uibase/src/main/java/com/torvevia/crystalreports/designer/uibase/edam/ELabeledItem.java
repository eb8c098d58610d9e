package com.torvevia.crystalreports.designer.uibase.edam;

import org.eclipse.swt.graphics.Image;

/**
 * An item of an external data source that can be shown with a caption and an image.
 */
public interface ELabeledItem
{
    String getCaption();

    Image getImage();
}
