/*
 * The user's inbox, looked up on the server by the kind "Inbox" and shown with its own name and
 * icon.
 */
package com.torvevia.crystalreports.viewer.boe.ws.model;

import com.torvevia.crystalreports.viewer.boe.Images;
import com.torvevia.crystalreports.viewer.boe.Messages;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryFolder;

import org.eclipse.swt.graphics.Image;

/**
 * The logged-on user's inbox.
 */
class InboxFolder extends PersonalFolder
{
    InboxFolder(IRepositoryFolder parent)
    {
        // Used as the SI_KIND value in the lookup query.
        super(parent, "Inbox"); //$NON-NLS-1$
    }

    @Override
    public String getName()
    {
        return Messages.inbox;
    }

    @Override
    public Image getIcon()
    {
        return Images.getImage(Images.INBOX_FOLDER_ICON);
    }
}
