/*
 * Holds the two fixed top nodes, public folders then the user's own folders, built once on first
 * request and then reused for every mode. It reports a child count of 2 without building them.
 */
package com.torvevia.crystalreports.viewer.boe.ws.model;

import com.torvevia.crystalreports.viewer.boe.Messages;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryFolder;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Virtual top node holding the public folders and the user's own folders.
 */
class AllFolders extends EnterpriseFolder
{
    /**
     * Built once and shared by all modes, since the two nodes don't depend on the mode.
     */
    private List<IRepositoryObject> children;

    AllFolders(IRepositoryFolder parent)
    {
        super(parent, null);
    }

    @Override
    protected synchronized List<IRepositoryObject> getChildren(MODE mode, org.eclipse.jface.viewers.TreeViewer viewer)
    {
        // Synchronized, so concurrent first calls still build a single list.
        if (children == null)
        {
            children = new ArrayList<IRepositoryObject>();
            children.add(new PublicFolders(this));
            children.add(new MyFolders(this));
        }
        if (viewer != null)
        {
            // Unlike the base class, this tells the viewer the count on every call, not only on
            // the first.
            viewer.setChildCount(this, children.size());
        }
        return children;
    }

    @Override
    protected int getChildCount(MODE mode)
    {
        // Matches the two nodes added above, so no list has to be built just to count them.
        return 2;
    }

    @Override
    public boolean isVirtual()
    {
        return true;
    }

    @Override
    public String getName()
    {
        return Messages.all_folders;
    }

    @Override
    public String getPath()
    {
        // Adds no segment of its own to the path.
        return getParent().getPath();
    }

    @Override
    public Object getId()
    {
        return "-1"; //$NON-NLS-1$
    }
}
