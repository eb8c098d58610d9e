/*
 * A virtual node that lists the instances of one Crystal report together with the report itself.
 * The first getChildren call builds the list and keeps it in a field for every later call. That
 * build fetches the instance info objects by report CUID, keeps non-empty report instances outside
 * FOLDERS_ONLY mode, sorts them newest first, and puts the report at the end or the front
 * depending on whether it has saved data. A rights check then runs over the list, and the count
 * goes to the viewer when one is given. Before any build, the node reports a fixed count of 1 so a
 * lazy tree shows it as expandable without calling the server.
 */
package com.torvevia.crystalreports.viewer.boe.ws.model;

import com.torvevia.crystalreports.viewer.boe.Images;
import com.torvevia.crystalreports.viewer.boe.ws.WebServicesHandler;
import com.torvevia.crystalreports.viewer.boe.ws.WebServicesLogonAdapter;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryFolder;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryObject;
import com.torvevia.enterprise.crystalreport.CrystalReport;
import com.torvevia.enterprise.infoobject.InfoObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Image;

class ReportInstanceFolder extends EnterpriseFolder implements IRepositoryFolder
{

    private final CrystalReport report;
    /**
     * The list is built on first use and never rebuilt, so the mode of that first call decides
     * what it holds, and later calls in other modes reuse it.
     */
    private List<IRepositoryObject> children = null;

    ReportInstanceFolder(IRepositoryFolder parent, CrystalReport report)
    {
        super(parent, null);
        this.report = report;
    }

    protected synchronized InfoObject[] getInfoObjects(MODE mode)
    {
        InfoObject[] infoObjects = infoObjectsCache.get(mode);
        if (infoObjects == null)
        {

            WebServicesLogonAdapter logonAdapter =
                    WebServicesHandler.getHandler().getLogonAdapter();
            // Instances are fetched by the wrapped report's CUID.
            infoObjects = logonAdapter.getReportInfoObjectChildren(report.getCUID());

            infoObjectsCache.put(mode, infoObjects);
        }
        return infoObjects;
    }

    public List<IRepositoryObject> getChildren(MODE mode)
    {
        // No viewer is passed, so a first build from here does not push the child count to the
        // tree.
        return getChildren(mode, null);
    }

    protected synchronized List<IRepositoryObject> getChildren(MODE mode, TreeViewer viewer)
    {
        if (children == null)
        {
            children = new ArrayList<IRepositoryObject>();
            InfoObject[] childInfoObjects = getInfoObjects(mode);
            for (int i = 0; i < childInfoObjects.length; i++)
            {
                InfoObject model = childInfoObjects[i];
                // In FOLDERS_ONLY mode no fetched object is added, and the list ends up holding
                // only the report itself.
                if (mode != MODE.FOLDERS_ONLY)
                {
                    if (model instanceof CrystalReport)
                    {
                        IRepositoryObject instance =
                                WebServiceRepositoryModelFactory.createCrystalReport(this,
                                        (CrystalReport) model);
                        // Instances of size 0 are left out; fetched instances of sizes 10, 0 and 4
                        // give two entries.
                        if (instance.getSize() > 0)
                        {
                            children.add(instance);
                        }
                    }
                }
            }
            // The comparator calls compareTo on the second date, so the newest comes first; every
            // entry must have a non-null creation date.
            Collections.sort(children, new Comparator<IRepositoryObject>()
            {
                @Override
                public int compare(IRepositoryObject o1, IRepositoryObject o2)
                {
                    Date creationDate1 = o1.getDateCreated();
                    Date creationDate2 = o2.getDateCreated();
                    return creationDate2.compareTo(creationDate1);
                }
            });
            // With saved data the report goes after the sorted instances, as in [newer, older,
            // report]; without it the report goes first, as in [report, newer, older].
            if (report.getPluginProcessingInterface().getHasSavedData())
            {
                children.add(WebServiceRepositoryModelFactory.createCrystalReport(this, report));
            }
            else
            {
                children.add(0,
                        WebServiceRepositoryModelFactory.createCrystalReport(this, report));
            }

            WebServicesLogonAdapter logonAdapter =
                    WebServicesHandler.getHandler().getLogonAdapter();
            // The rights check runs after ordering, so it sees the final list including the report
            // entry.
            logonAdapter.checkUserRights(children);

            if (viewer != null)
                viewer.setChildCount(this, children.size());
        }
        return children;
    }

    public Image getIcon()
    {
        return Images.getImage("icons/folder_instances.gif"); //$NON-NLS-1$
    }

    public String getName()
    {
        return report.getName();
    }

    public Object getId()
    {
        return report.getCUID();
    }

    @Override
    public boolean isVirtual()
    {
        return true;
    }

    @Override
    protected int getChildCount(MODE mode)
    {
        // A fixed 1 avoids a server call before expansion; the real count is sent once the list is
        // built with a viewer.
        return 1;
    }

    @Override
    public void updateChildCount(TreeViewer treeViewer, MODE mode, int curChd)
    {
        // When a parent passes -1, the count 1 differs from it, so the viewer is told this node
        // has one child.
        int oldCount = getChildCount(mode);
        if (curChd != oldCount)
        {
            treeViewer.setChildCount(this, oldCount);
        }
    }

    @Override
    public void updateElement(TreeViewer treeViewer, MODE mode, int index)
    {
        // The viewer is passed so that the first build also corrects the child count in the tree.
        List<IRepositoryObject> childrenElements = getChildren(mode, treeViewer);
        if (childrenElements.size() > index)
        {
            IRepositoryObject model = childrenElements.get(index);
            if (model != null)
            {
                treeViewer.replace(this, index, model);
            }
        }
    }
}
