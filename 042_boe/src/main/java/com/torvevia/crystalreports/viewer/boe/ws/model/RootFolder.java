/*
 * The fixed top of the repository tree, implemented directly on the folder interface rather than
 * through the enterprise folder base, so nothing here calls the server. It has one child, an
 * AllFolders node, and no parent. Its name, id, path, kind and parameters are constants, and it
 * reports no size, dates, tooltip or error. getChildren and updateElement each create a new
 * AllFolders node, so no child object is shared between calls.
 */
package com.torvevia.crystalreports.viewer.boe.ws.model;

import com.torvevia.crystalreports.viewer.boe.Images;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryFolder;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Image;

/**
 * Root Enterprise folder.
 *
 */

class RootFolder implements IRepositoryFolder
{

    public List<IRepositoryObject> getChildren(MODE mode)
    {
        List<IRepositoryObject> children = new ArrayList<IRepositoryObject>();
        // A new node is created on each call, so two calls never return the same child object.
        children.add(new AllFolders(this));
        return children;
    }

    public String getParameters()
    {
        return ""; //$NON-NLS-1$
    }

    public Object getId()
    {
        return "0"; //$NON-NLS-1$
    }

    public String getKind()
    {
        return "Folder"; //$NON-NLS-1$
    }

    public String getName()
    {
        return ""; //$NON-NLS-1$
    }

    public IRepositoryFolder getParent()
    {
        // A null parent marks this node as the top; the virtual folders in this package build
        // their path from their parent's getPath.
        return null;
    }

    public String getPath()
    {
        return "path://InfoObjects/Root Folder"; //$NON-NLS-1$;
    }

    public long getSize()
    {
        // The root reports size 0 and cannot be downloaded.
        return 0;
    }

    public boolean isDownloadable()
    {
        return false;
    }

    public String getTooltip()
    {
        return null;
    }

    public boolean isVirtual()
    {
        return true;
    }

    public Image getIcon()
    {
        return Images.getImage("icons/folder.gif");
    }

    public Date getLastModified()
    {
        return null;
    }

    public Date getDateCreated()
    {
        return null;
    }

    @Override
    public boolean hasChildren(MODE mode)
    {
        // This always returns true, since the list always holds one child.
        return getChildren(mode).size() > 0;
    }

    @Override
    public Exception getLastError()
    {
        return null;
    }

    public void updateChildCount(TreeViewer treeViewer, MODE mode, int curChd)
    {
        // The root always has exactly one child, so the viewer is updated only when the count it
        // holds differs from 1, for example -1 from a first request.
        if (curChd != 1)
        {
            treeViewer.setChildCount(this, 1);
        }
    }

    public void updateElement(TreeViewer treeViewer, MODE mode, int index)
    {
        // Only index 0 exists; any other index is ignored.
        if (index == 0)
        {
            IRepositoryFolder child = new AllFolders(this);
            treeViewer.replace(this, index, child);
            // -1 forces the new AllFolders node to send its own count to the viewer.
            child.updateChildCount(treeViewer, mode, -1);
        }
    }
}
