/*
 * Models one folder of the server repository as a lazily filled tree node. Infoobjects come from
 * the logon adapter by the folder's CUID and are cached per MODE. They are then turned into child
 * nodes, filtered by mode, and those lists are cached per mode as well. Plain reports found in a
 * batch get their rights checked in a single call before the list is cached. The virtual tree
 * drives it through updateChildCount and updateElement. Subclasses with no Folder of their own
 * supply infoobjects or children by overriding the protected methods.
 */
package com.torvevia.crystalreports.viewer.boe.ws.model;

import com.torvevia.crystalreports.viewer.boe.Images;
import com.torvevia.crystalreports.viewer.boe.ws.WebServicesHandler;
import com.torvevia.crystalreports.viewer.boe.ws.WebServicesLogonAdapter;
import com.torvevia.crystalreports.viewer.integrationbase.Constants;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryFolder;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryObject;
import com.torvevia.enterprise.crystalreport.CrystalReport;
import com.torvevia.enterprise.folder.Folder;
import com.torvevia.enterprise.infoobject.InfoObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Image;

/**
 * A folder of the Enterprise repository; the virtual folders pass no Folder and list their own
 * infoobjects. Infoobjects and children are read once per mode and kept.
 */
class EnterpriseFolder implements IRepositoryFolder
{
    private final IRepositoryFolder parent;
    private final Folder folder;
    /**
     * Protected so that PersonalFolder can fill it in its own getInfoObjects override. An EnumMap
     * keeps one entry per mode.
     */
    protected final Map<MODE, InfoObject[]> infoObjectsCache = new EnumMap<MODE, InfoObject[]>(MODE.class);
    private final Map<MODE, List<IRepositoryObject>> childrenCache = new EnumMap<MODE, List<IRepositoryObject>>(MODE.class);
    /**
     * Set only by the public getChildren when reading fails, and never cleared afterwards.
     */
    private Exception lastError;

    EnterpriseFolder(IRepositoryFolder parent, Folder folder)
    {
        this.parent = parent;
        this.folder = folder;
    }

    protected synchronized InfoObject[] getInfoObjects(MODE mode)
    {
        InfoObject[] infoObjects = infoObjectsCache.get(mode);
        if (infoObjects == null)
        {
            // Without a Folder there is nothing to read. The empty result is not cached.
            if (folder == null)
            {
                return new InfoObject[0];
            }
            WebServicesLogonAdapter logonAdapter = WebServicesHandler.getHandler().getLogonAdapter();
            // Only folders are read when no other kind is shown.
            infoObjects = mode == MODE.FOLDERS_ONLY ? logonAdapter.getFolderInfoObjectChildren(folder.getCUID())
                    : logonAdapter.getInfoObjectChildren(folder.getCUID());
            // Cached only after the call returns. If the server call throws, nothing is stored and
            // the next call tries again.
            infoObjectsCache.put(mode, infoObjects);
        }
        return infoObjects;
    }

    /**
     * @return the children, or null when they can't be read from the server (see getLastError)
     */
    public List<IRepositoryObject> getChildren(MODE mode)
    {
        try
        {
            // Passing no viewer means the count is not pushed to any viewer. Overrides of the
            // two-argument method, as in AllFolders, are still dispatched.
            return getChildren(mode, null);
        }
        catch (RuntimeException e)
        {
            lastError = e;
            // Callers must treat null as a failure and can read the cause from getLastError.
            return null;
        }
    }

    protected synchronized List<IRepositoryObject> getChildren(MODE mode, TreeViewer viewer)
    {
        List<IRepositoryObject> children = childrenCache.get(mode);
        if (children == null)
        {
            children = new ArrayList<IRepositoryObject>();
            // Collects only plain reports, so their rights can be checked in one batch below.
            List<IRepositoryObject> reports = new ArrayList<IRepositoryObject>();
            for (InfoObject model : getInfoObjects(mode))
            {
                if (model instanceof Folder)
                {
                    // NON_FOLDERS_ONLY drops subfolders, FOLDERS_ONLY drops every non-folder, and
                    // ALL keeps both. Infoobjects of any other type are left out in every mode.
                    if (mode != MODE.NON_FOLDERS_ONLY)
                    {
                        children.add(WebServiceRepositoryModelFactory.createFolder(this, (Folder) model));
                    }
                }
                else if (mode == MODE.FOLDERS_ONLY)
                {
                    continue;
                }
                else if (model instanceof CrystalReport)
                {
                    // A report with instances is shown as a folder of its instances.
                    if (getNumChildrenInInfoObject(model) > 0)
                    {
                        children.add(WebServiceRepositoryModelFactory.createReportInstanceFolder(this, (CrystalReport) model));
                    }
                    else
                    {
                        IRepositoryObject report = WebServiceRepositoryModelFactory.createCrystalReport(this, (CrystalReport) model);
                        children.add(report);
                        reports.add(report);
                    }
                }
                else if (model instanceof com.torvevia.enterprise.objectpackage.ObjectPackage)
                {
                    children.add(WebServiceRepositoryModelFactory.createObjectPackage(this,
                            (com.torvevia.enterprise.objectpackage.ObjectPackage) model));
                }
            }
            if (!reports.isEmpty())
            {
                // Done before caching, so every cached report already carries its rights flags.
                WebServicesHandler.getHandler().getLogonAdapter().checkUserRights(reports);
            }
            childrenCache.put(mode, children);
            // The count is pushed only when the list is first built. Later calls return the cached
            // list without touching the viewer.
            if (viewer != null)
            {
                viewer.setChildCount(this, children.size());
            }
        }
        return children;
    }

    /**
     * @return the child count the server gave for the infoobject (SI_CHILDREN), 0 when unknown
     */
    protected static int getNumChildrenInInfoObject(InfoObject infoObject)
    {
        Integer children = infoObject.getChildren();
        // A missing value counts as 0.
        return children == null ? 0 : children.intValue();
    }

    protected int getChildCount(MODE mode)
    {
        // A folder the server says is empty is not read.
        if (folder != null && getNumChildrenInInfoObject(folder) == 0)
        {
            return 0;
        }
        List<IRepositoryObject> children = getChildren(mode);
        // A failed read counts as empty.
        return children == null ? 0 : children.size();
    }

    public boolean hasChildren(MODE mode)
    {
        return getChildCount(mode) > 0;
    }

    public void updateChildCount(TreeViewer treeViewer, MODE mode, int currentChildCount)
    {
        // This may read from the server. The viewer is updated only when the count has changed.
        int count = getChildCount(mode);
        if (currentChildCount != count)
        {
            treeViewer.setChildCount(this, count);
        }
    }

    public void updateElement(TreeViewer treeViewer, MODE mode, int index)
    {
        List<IRepositoryObject> children = getChildren(mode);
        // An index past the end, or a failed read, leaves the viewer untouched.
        if (children != null && index < children.size())
        {
            IRepositoryObject child = children.get(index);
            treeViewer.replace(this, index, child);
            // Passing -1 ensures the child pushes its count, because any real count differs from
            // -1.
            child.updateChildCount(treeViewer, mode, -1);
        }
    }

    public Exception getLastError()
    {
        return lastError;
    }

    public boolean isVirtual()
    {
        return false;
    }

    public Object getId()
    {
        // Virtual folders have a null id and an empty name.
        return folder == null ? null : folder.getCUID();
    }

    public String getName()
    {
        return folder == null ? "" : folder.getName(); //$NON-NLS-1$
    }

    public String getParameters()
    {
        return ""; //$NON-NLS-1$
    }

    public Date getLastModified()
    {
        return folder == null ? null : folder.getUpdateTimeStamp();
    }

    public Date getDateCreated()
    {
        return folder == null ? null : folder.getCreationTime();
    }

    public IRepositoryFolder getParent()
    {
        return parent;
    }

    public String getPath()
    {
        // Uses getName, so subclasses that rename themselves also change the path.
        return parent.getPath() + '/' + getName();
    }

    public String getKind()
    {
        return Constants.FOLDER_KIND;
    }

    public long getSize()
    {
        return 0;
    }

    public boolean isDownloadable()
    {
        return false;
    }

    public Image getIcon()
    {
        return Images.getImage(Images.FOLDER_ICON);
    }

    public String getTooltip()
    {
        return null;
    }
}
