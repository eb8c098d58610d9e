/*
 * A virtual node for the top-level public folders. It fetches them once per mode through the logon
 * adapter into the inherited cache and turns a null result into an empty array. It builds children
 * through the base class and sorts them by name. It drives a lazy TreeViewer by pushing its child
 * count only when that count changes and by filling one index at a time. It takes its path from
 * its parent and answers with a fixed id.
 */
package com.torvevia.crystalreports.viewer.boe.ws.model;

import com.torvevia.crystalreports.viewer.boe.Messages;
import com.torvevia.crystalreports.viewer.boe.ws.WebServicesHandler;
import com.torvevia.crystalreports.viewer.boe.ws.WebServicesLogonAdapter;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryFolder;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryObject;
import com.torvevia.dsws.biplatform.ResponseHolder;
import com.torvevia.enterprise.infoobject.InfoObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;

class PublicFolders extends EnterpriseFolder implements IRepositoryFolder
{

    PublicFolders(IRepositoryFolder parent)
    {
        super(parent, null);
    }

    protected synchronized InfoObject[] getInfoObjects(MODE mode)
    {
        InfoObject[] infoObjects = infoObjectsCache.get(mode);
        if (infoObjects == null)
        {
            WebServicesLogonAdapter logonAdapter =
                    WebServicesHandler.getHandler().getLogonAdapter();
            // The top-folder request does not depend on the mode.
            ResponseHolder rh = logonAdapter.getTopFolders();
            infoObjects = rh.getInfoObjects().getInfoObject();
            // A response with no array becomes an empty one, so callers can iterate without a null
            // check, and that empty result is cached like any other.
            if (infoObjects == null)
            {
                infoObjects = new InfoObject[0];
            }
            infoObjectsCache.put(mode, infoObjects);
        }
        return infoObjects;
    }

    @Override
    protected List<IRepositoryObject> getChildren(MODE mode, TreeViewer viewer)
    {
        List<IRepositoryObject> children = super.getChildren(mode, viewer);
        // Sorting runs on every call and uses String.compareTo, which is case-sensitive: "Zeta"
        // sorts before "alpha". Every child needs a non-null name.
        Collections.sort(children, new Comparator<IRepositoryObject>()
        {
            @Override
            public int compare(IRepositoryObject o1, IRepositoryObject o2)
            {
                return o1.getName().compareTo(o2.getName());
            }
        });
        return children;
    }

    public boolean isVirtual()
    {
        return true;
    }

    public String getName()
    {
        return Messages.public_folders;
    }

    public String getPath()
    {
        return getParent().getPath();
    }

    public Object getId()
    {
        return "-2"; //$NON-NLS-1$
    }

    public void updateChildCount(TreeViewer treeViewer, MODE mode, int curChd)
    {
        // The count comes from the sorted child list; if the viewer already shows, say, 5 children
        // and there are 5, nothing is sent.
        int oldCount = getChildren(mode).size();
        if (curChd != oldCount)
        {
            treeViewer.setChildCount(this, oldCount);
        }
    }

    public void updateElement(TreeViewer treeViewer, MODE mode, int index)
    {
        // An index past the end is ignored; each getChildren call sorts again.
        if (index < getChildren(mode).size())
        {
            IRepositoryObject child = getChildren(mode).get(index);
            treeViewer.replace(this, index, child);
            // -1 makes the child report its count, so a folder that can expand gets its own count.
            child.updateChildCount(treeViewer, mode, -1);
        }
    }
}
