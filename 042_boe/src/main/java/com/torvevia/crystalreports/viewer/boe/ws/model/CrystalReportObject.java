/*
 * Wraps one server report as a leaf in the repository tree, with names, dates, size and CUID read
 * from the wrapped report. The download and refresh flags are set from outside through their
 * setters, either by the folder that lists the report or by the static helpers. The static helpers
 * wrap a report in a parentless object, have the logon adapter check the user's rights on it, and
 * read back the flags. Icon and tooltip depend on whether the report has saved data and whether it
 * may be downloaded.
 */
package com.torvevia.crystalreports.viewer.boe.ws.model;

import com.torvevia.crystalreports.viewer.boe.Images;
import com.torvevia.crystalreports.viewer.boe.Messages;
import com.torvevia.crystalreports.viewer.boe.ws.WebServicesHandler;
import com.torvevia.crystalreports.viewer.integrationbase.Constants;
import com.torvevia.crystalreports.viewer.integrationbase.model.ICrystalReportObject;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryFolder;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryObject;
import com.torvevia.enterprise.crystalreport.CrystalReport;
import com.torvevia.enterprise.crystalreport.ReportParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Image;

/**
 * A report (or report instance) on the Enterprise server. Downloadable and refreshable stay false
 * until the user's rights on it are checked.
 */
public class CrystalReportObject implements ICrystalReportObject
{
    private final IRepositoryFolder parent;
    private final CrystalReport report;
    private boolean downloadable;
    private boolean refreshable;

    /**
     * Package-private, so instances come from this package, either the folder code that lists
     * reports or checkedRights.
     */
    CrystalReportObject(IRepositoryFolder parent, CrystalReport report)
    {
        this.parent = parent;
        this.report = report;
    }

    /**
     * @return whether the logged-on user may download the report
     */
    public static boolean isDownloadable(CrystalReport report)
    {
        return checkedRights(report).isDownloadable();
    }

    /**
     * @return whether the logged-on user may refresh the report on the server
     */
    public static boolean isRefreshable(CrystalReport report)
    {
        return checkedRights(report).isRefreshable();
    }

    /**
     * A null from the server counts as no saved data, because Boolean.TRUE.equals(null) is false.
     */
    public static boolean hasSavedData(CrystalReport report)
    {
        return Boolean.TRUE.equals(report.getPluginProcessingInterface().getHasSavedData());
    }

    /**
     * Each call asks the logon adapter to check the rights again. The temporary object has a null
     * parent, so it serves only for reading the two flags afterwards.
     */
    private static CrystalReportObject checkedRights(CrystalReport report)
    {
        CrystalReportObject object = new CrystalReportObject(null, report);
        WebServicesHandler.getHandler().getLogonAdapter().checkUserRights(
                Collections.<IRepositoryObject> singletonList(object));
        return object;
    }

    /**
     * Read from the report each time rather than cached.
     */
    public boolean hasSavedData()
    {
        return hasSavedData(report);
    }

    public boolean isRefreshable()
    {
        return refreshable;
    }

    public void setRefreshable(boolean refreshable)
    {
        this.refreshable = refreshable;
    }

    public boolean isDownloadable()
    {
        return downloadable;
    }

    public void setDownloadable(boolean downloadable)
    {
        this.downloadable = downloadable;
    }

    /**
     * The report's CUID serves as the tree id.
     */
    public Object getId()
    {
        return report.getCUID();
    }

    public String getName()
    {
        return report.getName();
    }

    /**
     * @return the names of the report's parameters, comma separated
     */
    public String getParameters()
    {
        StringBuilder names = new StringBuilder();
        // A separator goes before every name except the first. For parameters Region and Year the
        // result is "Region, Year", and a report without parameters gives an empty string.
        for (ReportParameter parameter : report.getPluginProcessingInterface().getReportParameters().getParameters())
        {
            if (names.length() > 0)
            {
                names.append(", "); //$NON-NLS-1$
            }
            names.append(parameter.getParameterName());
        }
        return names.toString();
    }

    public Date getLastModified()
    {
        return report.getUpdateTimeStamp();
    }

    public Date getDateCreated()
    {
        return report.getCreationTime();
    }

    public IRepositoryObject getParent()
    {
        return parent;
    }

    public String getPath()
    {
        // Needs a parent, so it works only for objects created by a folder. For a parent path
        // "/Sales" and the name "Orders" it gives "/Sales/Orders".
        return parent.getPath() + '/' + getName();
    }

    public String getKind()
    {
        return Constants.REPORT_KIND;
    }

    public long getSize()
    {
        return report.getSize();
    }

    public Image getIcon()
    {
        // The editor's report image is used when there is saved data, and this bundle's
        // no-saved-data image otherwise.
        return hasSavedData() ? com.torvevia.crystalreports.designer.uibase.Images.getImage(
                com.torvevia.crystalreports.designer.uibase.Images.EditorImageID.report) : Images.getImage(Images.REPORT_NO_SAVED_DATA);
    }

    public String getTooltip()
    {
        // The missing download right takes priority over the saved-data message. A downloadable
        // report with saved data has no tooltip at all.
        if (!downloadable)
        {
            return Messages.no_right_to_download;
        }
        return hasSavedData() ? null : Messages.report_no_saved_data;
    }

    public List<IRepositoryObject> getChildren(IRepositoryFolder.MODE acceptMode)
    {
        // A new empty list on each call, since a report is always a leaf.
        return new ArrayList<IRepositoryObject>();
    }

    public boolean hasChildren(IRepositoryFolder.MODE acceptMode)
    {
        return false;
    }

    public Exception getLastError()
    {
        return null;
    }

    public void updateChildCount(TreeViewer treeViewer, IRepositoryFolder.MODE mode, int currentChildCount)
    {
        // Sets the viewer's count to 0 only when it differs. EnterpriseFolder.updateElement passes
        // -1, so that path always sets it.
        if (currentChildCount != 0)
        {
            treeViewer.setChildCount(this, 0);
        }
    }

    /**
     * A leaf has no elements to fill in.
     */
    public void updateElement(TreeViewer treeViewer, IRepositoryFolder.MODE mode, int index)
    {
    }
}
