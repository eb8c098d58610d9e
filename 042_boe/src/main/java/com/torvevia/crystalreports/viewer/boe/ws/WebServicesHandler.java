/*
 * A singleton repository handler that opens reports from, and saves reports to, a server over web
 * services. All callers share one static logon adapter and an optional parent shell. openFrom and
 * saveTo both log on first when not connected, and they stop quietly if logon does not connect.
 * openFrom lets the user pick a report and opens it in an editor through a ManagedReport. saveTo
 * writes the active editor's report to a temp .rpt file and uploads it into a chosen folder under
 * a progress dialog, deleting the temp file afterwards. checkSaveLocation asks the server whether
 * the ADD right is denied on a folder.
 */
package com.torvevia.crystalreports.viewer.boe.ws;

import com.bobj.crystalreports.viewer.servers.IServer;
import com.torvevia.crystalreports.designer.uibase.dialogs.ProgressMonitorDialog;
import com.torvevia.crystalreports.designer.uibase.editor.CrystalReportsEditor;
import com.torvevia.crystalreports.designer.uibase.errors.ProblemReportingDialog;
import com.torvevia.crystalreports.designer.uibase.workbench.WorkbenchHelper;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.rcputilities.dialogs.PrimaryModalMessageDialog;
import com.torvevia.crystalreports.rcputilities.directory.SystemDirectoryHelper;
import com.torvevia.crystalreports.viewer.boe.Messages;
import com.torvevia.crystalreports.viewer.integrationbase.ManagedReport;
import com.torvevia.crystalreports.viewer.integrationbase.dialogs.OpenFromServerDialog;
import com.torvevia.crystalreports.viewer.integrationbase.dialogs.SaveReportOnlineDialog;
import com.torvevia.crystalreports.viewer.integrationbase.model.ICrystalReportObject;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryHandler;
import com.torvevia.crystalreports.viewer.integrationbase.model.IRepositoryObject;
import com.torvevia.dsws.DSWSException;
import com.torvevia.dsws.biplatform.RightInfo;
import com.torvevia.enterprise.infoobject.Right;
import com.torvevia.reports.loader.ReportAutoSaver;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.PlatformUI;

/**
 * <code>WebServicesHandler</code> is the core operation handler for
 * performing operations using Web Services. It is accessed through a single
 * instance that keeps the logon state.
 * 
 */
public class WebServicesHandler implements IRepositoryHandler
{
    /**
     * Static, so connection state is shared by every use of the handler.
     */
    private static WebServicesLogonAdapter logonAdapter = new WebServicesLogonAdapter();
    
    /**
     * Created eagerly when the class loads, so getHandler never returns null.
     */
    private static WebServicesHandler instance = new WebServicesHandler();
    /**
     * Null until setShell is called, and dialogs then get a null parent. Each call replaces the
     * shell for all later dialogs.
     */
    private static Shell parentShell;
    
    /**
     * Prevent instantiation
     */
    private WebServicesHandler()
    {
    }
    
    /**
     * Provides global access to this handler to perform operations.
     * 
     * @return The single instance of this handler.
     */
    public static WebServicesHandler getHandler()
    {
        return instance;
    }
    
    @Override
    public WebServicesLogonAdapter getLogonAdapter()
    {
        return logonAdapter;
    }
    
    /**
     * Set a parent shell to manage the modality of dialogs.
     * 
     * @param shell The exact shell that you want for this lifespan.
     */
    public void setShell(Shell shell)
    {
        WebServicesHandler.parentShell = shell;
    }
    
    @Override
    public File getLastSaveLocation()
    {
        File lastLocation = new File(SystemDirectoryHelper.getLastDirectory());
        // A stored path that is not an existing directory, such as a file, falls back to its
        // parent. File.getParentFile gives null for a path with no parent part.
        if (!lastLocation.isDirectory())
        {
            lastLocation = lastLocation.getParentFile();
        }
        return lastLocation;
    }

    @Override
    public void setLastSaveLocation(File file)
    {
        // Storing a file path is fine, because getLastSaveLocation falls back to its parent.
        SystemDirectoryHelper.setLastDirectory(file.getAbsolutePath());
    }
    
    @Override
    public void openFrom()
    {
        if (!logonAdapter.isConnected())
        {
            logonAdapter.doLogon();
            // Connection is checked again because a cancelled or failed logon leaves the adapter
            // disconnected.
            if (!logonAdapter.isConnected())
            {
                return;
            }
        }
        
        OpenFromServerDialog dialog = new OpenFromServerDialog(parentShell, this);
        if (dialog.open() != Window.OK)
        {
            return;
        }
        
        IRepositoryObject object = dialog.getSelectedObject();
        if (object == null)
        {
            return;
        }
        
        // The assert runs only with assertions enabled; without them, any other object type fails
        // on the cast below.
        assert(object instanceof ICrystalReportObject);
        ICrystalReportObject report = (ICrystalReportObject)object;
        
        boolean doRefresh = true;
        
        IServer server = logonAdapter.getServer();
        
        // For example, report "Sales" on server "Prod" gives the name "Sales (Prod)".
        String managedReportName = report.getName() + " (" + server.getName() + ')';
        ManagedReport managedReport =
                ManagedReport.create(
                        managedReportName,
                        (String) report.getId(),
                        server,
                        doRefresh,
                        (int) report.getSize());
        
        WebServicesReportEditorInput editorInput =
            new WebServicesReportEditorInput(managedReport, false);
        // The report is opened as a new editor input rather than loaded here.
        WorkbenchHelper.openDocumentInput(editorInput);
    }
    
    @Override
    public void saveTo(IPathEditorInput input)
    {
        IRepositoryObject parent = null;
        
        if (!logonAdapter.isConnected()) 
        {
            logonAdapter.doLogon();
            if (!logonAdapter.isConnected())
            {
                return;
            }
        }
        
        // Saving needs the editor input to have a non-empty path; otherwise the method returns,
        // and the assert flags it only in assertion-enabled runs.
        if (input.getPath() == null ||
            input.getPath().equals(""))
        {
            // Better be a path
            assert false;
            return;
        }
        
        String boename = input.getName();
        String rptext = ".rpt";
        // Only all-lower or all-upper extensions are stripped. "Q1.rpt" and "Q1.RPT" both become
        // "Q1", while "Q1.Rpt" keeps its extension.
        if (boename.endsWith(".rpt") ||
            boename.endsWith(".rpt".toUpperCase()))
        {
            boename = boename.substring(0, boename.length() - rptext.length());
        }
        
        // The stripped name is offered as the default name for the upload.
        SaveReportOnlineDialog saveDialog = new SaveReportOnlineDialog(parentShell, this, boename, true);
        
        if (saveDialog.open() != Window.OK)
        {
            return;
        }
        
        parent = saveDialog.getSelectedObject();
        
        if (parent == null)
        {
            return;
        }
        
        // Null means the active editor is not a report editor or the save failed. In either case
        // nothing is uploaded and no error is shown.
        File tempLocalReport = getTempSaveLocalReport(input);
        if (tempLocalReport == null || !tempLocalReport.exists())
        {
            return;
        }
        try
        {
            WebServicesUploadReportRunnable op =
            	new WebServicesUploadReportRunnable(parent, 
            										tempLocalReport, 
            										saveDialog.getName());
            
            ProgressMonitorDialog dialog = 
                new ProgressMonitorDialog(
                    PlatformUI.getWorkbench().getActiveWorkbenchWindow());
            
            dialog.setTitle(Messages.upload_report_title);
            dialog.run(true, true, op);
            
            // A cancelled upload skips the success message; the finally block still removes the
            // temp file.
            if (op.isCancelled())
            {
            	return;
            }
            
            PrimaryModalMessageDialog.openInformation(parentShell,
                                                      Messages.upload_report_title,
                                                      Messages.success_report_sharing_message);


            
        }
        catch (InvocationTargetException e)
        {
            if (e.getTargetException() instanceof DSWSException)
            {
                // The cause is compared as a fully qualified class-name string.
                String cause = ((DSWSException)e.getTargetException()).getCauseException();
                // Duplicate-object errors get a specific message; other DSWS causes get the
                // general upload error. getCauseException is assumed non-null.
                if (cause.equals("com.torvevia.dsws.wsc.biplatform.util.BIPConstants$" +
                								 "DuplicateObjects"))
                {
                    ProblemReportingDialog.reportProblem(Messages.err_upload_title, 
                                                         Messages.err_upload_duplicate_objects, 
                                                         "");
                }
                else
                {
                    ProblemReportingDialog.reportProblem(Messages.err_upload_title, 
                                                         Messages.err_upload_message, 
                                                         Messages.report_try_again);
                }
            }
            else
            {
                // Any non-DSWS failure in the upload gets the general upload message with the
                // retry hint.
                ProblemReportingDialog.reportProblem(Messages.err_upload_title, 
                                                     Messages.err_upload_message, 
                                                     Messages.report_try_again);
            }
        }
        catch (InterruptedException e)
        {
            // An interrupted upload ends silently.
            return;
        }
        finally
        {
        	// Runs for every exit from the try, including the cancel return and each error path.
        	tempLocalReport.delete();
        }
    }
    
    // Saves the report of the active editor to a temporary .rpt file that can
    // be uploaded. Returns null if the report could not be saved.
    private File getTempSaveLocalReport(IPathEditorInput input)
    {
        try
        {
            // 1. Create an intermediate temp file
            
            final String savePath = File.createTempFile("web_services_cr_temp", ".rpt").getAbsolutePath();

            // 2. Save To that location
            IEditorPart editor = Utilities.getActiveEditor();
            
            if (!(editor instanceof CrystalReportsEditor))
            {
                return null;
            }
            
            final CrystalReportsEditor reportEditor = ((CrystalReportsEditor)editor);
            // The auto saver comes from the main document's internals and writes the whole report
            // to a given path.
            final ReportAutoSaver saver =
                (ReportAutoSaver)reportEditor.getMainDocument().getInternal(ReportAutoSaver.class);
            
            // syncExecute waits for the engine executor to finish the save, so the file is
            // complete before its File is returned.
            reportEditor.getCurrentDocument().getEngineExecutor().syncExecute(new Callable<Object>()
            {
                public Object call() throws Exception
                {
                    // Save directly through the auto saver
                    saver.saveTo(savePath);
                    return null;
                }
            });
            // 3. Return this location
            return new File(savePath);
        }
        catch (CancellationException e)
        {
            // A cancelled save and, below, any other exception both yield null, which makes saveTo
            // return without uploading.
            return null;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Override
    public boolean checkSaveLocation(IRepositoryObject selectedObject, String name)
    {
        // One request for the "ADD" right is sent, so rights[0] holds its result for the selected
        // object's id.
        RightInfo[] infos = new RightInfo[1];
        infos[0] = new RightInfo();
        infos[0].setID("ADD");
        
        Right rights[] = logonAdapter.checkUserRight((String) selectedObject.getId(), infos);

        Right r = rights[0];
        
        // The location is allowed unless the right to add is denied
        return (r.getDenied() == false);
    }
    
    @Override
    public String getErrorMessage(Exception exception)
    {
        // The same browse-failure message is returned whatever the exception.
        return Messages.boe_browse_failed_message;
    }
    
    @Override
    public String getIllegalCharacterSet()
    {
        return "";
    }
}
