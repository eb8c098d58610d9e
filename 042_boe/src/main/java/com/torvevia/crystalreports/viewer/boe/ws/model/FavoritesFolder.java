/*
 * The user's favorites folder, looked up on the server by the favorites kind constant and shown
 * with its own name and icon.
 */
package com.torvevia.crystalreports.viewer.boe.ws.model;

import com.torvevia.crystalreports.viewer.boe.Images;
import com.torvevia.crystalreports.viewer.boe.Messages;
import com.torvevia.crystalreports.viewer.integrationbase.Constants;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryFolder;

import org.eclipse.swt.graphics.Image;

/**
 * The logged-on user's favorites folder.
 */
class FavoritesFolder extends PersonalFolder
{
    FavoritesFolder(IRepositoryFolder parent)
    {
        // The kind goes into the server query in PersonalFolder.getId.
        super(parent, Constants.FAV_FOLDER_KIND);
    }

    @Override
    public String getName()
    {
        return Messages.favorites;
    }

    @Override
    public Image getIcon()
    {
        return Images.getImage(Images.FAV_FOLDER_ICON);
    }
}
