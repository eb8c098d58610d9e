/*
 * A virtual folder node whose only children are a Favorites folder and an Inbox folder, both built
 * new through the model factory on each request. It has no enterprise folder of its own, shares
 * its parent's path and answers with a fixed id. For a lazy TreeViewer, updateElement puts the
 * child at the requested index and then asks that child to report its own child count.
 */
package com.torvevia.crystalreports.viewer.boe.ws.model;

import com.torvevia.crystalreports.viewer.boe.Messages;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryFolder;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryObject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;

class MyFolders extends EnterpriseFolder implements IRepositoryFolder
{

    MyFolders(IRepositoryFolder parent)
    {
        // Null is passed for the wrapped folder because this node is not backed by a platform
        // folder object.
        super(parent, null);
    }

    public List<IRepositoryObject> getChildren(MODE mode)
    {
        List<IRepositoryObject> children = new ArrayList<IRepositoryObject>();
        // In NON_FOLDERS_ONLY mode the list stays empty because both children are folders; in any
        // other mode it holds two entries, Favorites at index 0 and Inbox at index 1.
        if (mode != MODE.NON_FOLDERS_ONLY)
        {
            //Show Favorites folder
            children.add(WebServiceRepositoryModelFactory.createFavoriteFolder(this));
            //Show Inbox folder
            children.add(WebServiceRepositoryModelFactory.createInbox(this));
        }
        return children;
    }

    public boolean isVirtual()
    {
        return true;
    }

    public String getName()
    {
        return Messages.my_folders;
    }

    public String getPath()
    {
        // The parent's path is reused, so this node adds no segment to the path.
        return getParent().getPath();
    }

    public Object getId()
    {
        //"-3" is the MyFolderId
        return "-3";
    }

    protected int getChildCount(MODE mode)
    {
        int numChildren = 0;
        // The list is built and counted only in FOLDERS_ONLY mode; any other mode returns 0
        // without building it.
        if (mode == MODE.FOLDERS_ONLY)
        {
            numChildren = getChildren(mode).size();
        }
        return numChildren;
    }

    public void updateElement(TreeViewer treeViewer, final MODE mode, int index)
    {
        List<IRepositoryObject> children = getChildren(mode);

        // An index at or past the end is ignored; with two children, index 2 does nothing.
        if (children.size() > index)
        {
            IRepositoryObject model = children.get(index);
            if (model != null)
            {
                treeViewer.replace(this, index, model);
                // Passing -1 as the known count means the child's count never matches it, so the
                // child sends its real count to the viewer.
                model.updateChildCount(treeViewer, mode, -1);
            }
        }
    }
}
