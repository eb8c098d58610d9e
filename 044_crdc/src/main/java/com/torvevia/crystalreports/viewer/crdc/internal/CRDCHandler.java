/*
 * Connects the shared repository dialogs to the online sharing service through one shared
 * instance. Its logon adapter owns the service client and the logon state, so openFrom and saveTo
 * both log on first, then show a dialog, then do their work. The static helpers split long id
 * lists into pages of CRServiceConsumer.MAX_PAGE ids, and checkExist uses them to find a report by
 * name in a folder. The dialogs are parented on whatever shell setShell last gave.
 */
package com.torvevia.crystalreports.viewer.crdc.internal;

import com.crystalreports.ws.CRException;
import com.crystalreports.ws.CRObject;
import com.crystalreports.ws.CRRightIds;
import com.crystalreports.ws.CRRightsInfo;
import com.crystalreports.ws.CRServiceConsumer;
import com.torvevia.crystalreports.designer.uibase.dialogs.ProgressMonitorDialog;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.errors.ProblemReportingDialog;
import com.torvevia.crystalreports.designer.uibase.workbench.WorkbenchHelper;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.rcputilities.directory.SystemDirectoryHelper;
import com.torvevia.crystalreports.viewer.crdc.Messages;
import com.torvevia.crystalreports.viewer.crdc.model.CRDCRepositoryFolder;
import com.torvevia.crystalreports.viewer.crdc.prefs.CRDCServer;
import com.torvevia.crystalreports.viewer.integrationbase.ManagedReport;
import com.torvevia.crystalreports.viewer.integrationbase.dialogs.SaveReportOnlineDialog;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryFolder;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryHandler;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryObject;
import com.torvevia.reports.loader.ReportAutoSaver;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.PlatformUI;

/**
 * Takes reports offline from the online sharing service and shares reports to it.
 */
public class CRDCHandler implements IRepositoryHandler
{
    /**
     * Eager single instance; with the private constructor it is the only one, so every caller
     * shares the same logon adapter and connection.
     */
    private static final CRDCHandler instance = new CRDCHandler();
    /**
     * Keeps its logon state between calls, so once connected, later doLogon calls return at once.
     */
    private final CRDCLogonAdapter logonAdapter = new CRDCLogonAdapter();
    /**
     * Null until setShell is called.
     */
    private Shell shell;

    private CRDCHandler()
    {
    }

    public static CRDCHandler getHandler()
    {
        return instance;
    }

    public CRDCLogonAdapter getLogonAdapter()
    {
        return logonAdapter;
    }

    public CRServiceConsumer getPublisher()
    {
        return logonAdapter.getPublisher();
    }

    public void setShell(Shell shell)
    {
        this.shell = shell;
    }

    public Shell getShell()
    {
        return shell;
    }

    /**
     * Reads the objects of all the ids, asking the service a page at a time.
     */
    public static CRObject[] getCRObjectsWithoutPaging(String[] ids) throws RemoteException, CRException
    {
        List<CRObject> objects = new ArrayList<CRObject>(ids.length);
        // Example: if MAX_PAGE were 100, 250 ids would be asked for as the ranges 0-100, 100-200
        // and 200-250, with Math.min cutting the last page short. An empty array makes no service
        // call and gives an empty result.
        for (int from = 0; from < ids.length; from += CRServiceConsumer.MAX_PAGE)
        {
            String[] page = Arrays.copyOfRange(ids, from, Math.min(ids.length, from + CRServiceConsumer.MAX_PAGE));
            // A failure on any page throws, and the pages already read are dropped.
            objects.addAll(Arrays.asList(getHandler().getPublisher().getObjects(page)));
        }
        return objects.toArray(new CRObject[objects.size()]);
    }

    /**
     * Checks the rights on all the ids, asking the service a page at a time; the answers keep the
     * order of the ids.
     */
    public static CRRightsInfo[] checkRightsWithoutPaging(String[] ids, CRRightIds[] rights) throws RemoteException, CRException
    {
        List<CRRightsInfo> infos = new ArrayList<CRRightsInfo>(ids.length);
        for (int from = 0; from < ids.length; from += CRServiceConsumer.MAX_PAGE)
        {
            // Same paging as getCRObjectsWithoutPaging, with the same rights asked for on every
            // page.
            String[] page = Arrays.copyOfRange(ids, from, Math.min(ids.length, from + CRServiceConsumer.MAX_PAGE));
            infos.addAll(Arrays.asList(getHandler().getPublisher().checkRights(page, rights)));
        }
        return infos.toArray(new CRRightsInfo[infos.size()]);
    }

    /**
     * @return the report of the folder named <code>name</code> (ignoring case), or null
     */
    public static CRObject checkExist(CRServiceConsumer publisher, CRDCRepositoryFolder folder, String name)
            throws RemoteException, CRException
    {
        // A folder without a service object counts as empty, so the result is null.
        String[] childIds = folder.getCRDCObject() == null ? new String[0] : folder.getCRDCObject().getChildren();
        for (CRObject child : getCRObjectsWithoutPaging(childIds))
        {
            // Children of any other kind are skipped even if the name matches, and the first
            // matching report in child order wins.
            if ("CrystalReport".equals(child.getKind()) && child.getName().equalsIgnoreCase(name)) //$NON-NLS-1$
            {
                return child;
            }
        }
        return null;
    }

    /**
     * Asks for a report and a local file, downloads the report there and opens it.
     */
    public void openFrom()
    {
        // A failed or cancelled logon ends the call with no message.
        if (!logonAdapter.doLogon())
        {
            return;
        }
        TakeReportOfflineDialog dialog = new TakeReportOfflineDialog(shell, this);
        if (dialog.open() != Window.OK || dialog.getSelectedObject() == null)
        {
            return;
        }
        IRepositoryObject report = dialog.getSelectedObject();
        // The service id must be a String and the size is narrowed to int.
        ManagedReport managedReport = ManagedReport.create(report.getName(), (String) report.getId(),
                CRDCServer.getServerInstance(), false, (int) report.getSize());
        WorkbenchHelper.openDocumentInput(new CRDCReportEditorInput(managedReport,
                new Path(dialog.getDestLocation().getAbsolutePath())));
    }

    /**
     * Asks for a folder and name and uploads the report of the input as it is in the editor.
     */
    public void saveTo(IPathEditorInput input)
    {
        if (!logonAdapter.doLogon())
        {
            return;
        }
        String name = input.getName();
        // Only the extension is stripped, ignoring case, so "Sales.RPT" is offered as "Sales"; the
        // 4 is the length of ".rpt".
        if (name.toLowerCase().endsWith(".rpt")) //$NON-NLS-1$
        {
            name = name.substring(0, name.length() - 4);
        }
        SaveReportOnlineDialog saveDialog = new SaveReportOnlineDialog(shell, this, name, false);
        // Only a folder is accepted as the target.
        if (saveDialog.open() != Window.OK || !(saveDialog.getSelectedObject() instanceof IRepositoryFolder))
        {
            return;
        }
        // The upload sends a fresh copy of the editor's current state, so edits not yet saved to
        // disk are included. A null copy means there is no report editor or the save failed, and
        // then nothing is uploaded.
        File report = saveEditorCopy();
        if (report == null)
        {
            return;
        }
        try
        {
            CRDCUploadReportRunnable op = new CRDCUploadReportRunnable(getPublisher(), report, saveDialog.getName(),
                    (IRepositoryFolder) saveDialog.getSelectedObject());
            ProgressMonitorDialog dialog = new ProgressMonitorDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
            dialog.setTitle(Messages.upload_report_title);
            // The call returns once the upload ends, and anything the runnable throws comes back
            // wrapped in InvocationTargetException.
            dialog.run(true, true, op);
        }
        catch (InvocationTargetException e)
        {
            // String.valueOf turns a null message into "null" instead of failing.
            ProblemReportingDialog.reportProblem(Messages.err_upload_title, Messages.err_upload_message,
                    String.valueOf(e.getTargetException().getMessage()));
        }
        catch (InterruptedException e)
        {
        }
        finally
        {
            // The temporary copy is deleted whether the upload worked, failed or was cancelled.
            report.delete();
        }
    }

    /**
     * @return a temporary copy of the active editor's report, or null when there is none
     */
    private File saveEditorCopy()
    {
        IEditorPart editor = Utilities.getActiveEditor();
        if (!(editor instanceof CrystalReportsEditor))
        {
            return null;
        }
        try
        {
            // createTempFile makes an empty file with a unique name in the system temporary
            // directory.
            final File copy = File.createTempFile("crdc_upload", ".rpt"); //$NON-NLS-1$ //$NON-NLS-2$
            CrystalReportsEditor reportEditor = (CrystalReportsEditor) editor;
            final ReportAutoSaver saver = (ReportAutoSaver) reportEditor.getMainDocument().getInternal(ReportAutoSaver.class);
            // The copy is returned right after this call, so the upload relies on syncExecute
            // having finished the save before it returns.
            reportEditor.getCurrentDocument().getEngineExecutor().syncExecute(new Callable<Object>()
            {
                public Object call() throws Exception
                {
                    saver.saveTo(copy.getAbsolutePath());
                    return null;
                }
            });
            return copy;
        }
        catch (Exception e)
        {
            // Any failure gives null, which saveTo takes as nothing to upload.
            return null;
        }
    }

    public File getLastSaveLocation()
    {
        File lastLocation = new File(SystemDirectoryHelper.getLastDirectory());
        if (!lastLocation.isDirectory())
        {
            // A stored path to a file falls back to its folder, so "C:/reports/a.rpt" gives
            // "C:/reports"; getParentFile gives null for a path with no parent.
            lastLocation = lastLocation.getParentFile();
        }
        return lastLocation;
    }

    public void setLastSaveLocation(File lastSavedLocation)
    {
        SystemDirectoryHelper.setLastDirectory(lastSavedLocation.getAbsolutePath());
    }

    /**
     * Reports may be added only to folders the user may add to.
     */
    public boolean checkSaveLocation(IRepositoryObject parentObject, String reportName)
    {
        // The name is not checked here, only that the parent is a folder that allows adding.
        return parentObject instanceof CRDCRepositoryFolder && ((CRDCRepositoryFolder) parentObject).isAddable();
    }

    public String getErrorMessage(Exception e)
    {
        // One text for every exception; the exception itself is not used.
        return Messages.browse_failed_message;
    }

    public String getIllegalCharacterSet()
    {
        // The nine characters a report name may not contain.
        return "\\/:*?\"<>|"; //$NON-NLS-1$
    }
}
