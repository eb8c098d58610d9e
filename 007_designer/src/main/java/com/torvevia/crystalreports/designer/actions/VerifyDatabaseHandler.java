package com.torvevia.crystalreports.designer.actions;

import com.torvevia.crystalreports.designer.core.elements.data.TableElement;
import com.torvevia.crystalreports.designer.core.resources.CoreResources;
import com.torvevia.crystalreports.designer.resources.EditorResources;
import com.torvevia.crystalreports.designer.uibase.DataSourceEventHelper;
import com.torvevia.crystalreports.designer.uibase.DataSourceExtensionManager;
import com.torvevia.crystalreports.designer.uibase.actions.DocumentListenerHandler;
import com.torvevia.crystalreports.designer.uibase.dialogs.LogonHelper;
import com.torvevia.crystalreports.designer.uibase.edam.EDataSource;
import com.torvevia.crystalreports.designer.uibase.errors.ResolutionContainer;
import com.torvevia.crystalreports.designer.uibase.errors.ResolveableDatabaseErrorHandler;
import com.torvevia.crystalreports.designer.uibase.errors.ResolveableErrorDialog;
import com.torvevia.crystalreports.designer.uibase.errors.resolutions.SetDataSourceResolution;
import com.torvevia.crystalreports.designer.uibase.errors.resolutions.VerifyDatabaseResolution;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.lib.ReportSDKLogonException;

import java.text.MessageFormat;
import java.util.Iterator;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * This class is responsible for the interactions that occur when the end user
 * chooses the Verify Database command. Upon success an information message is shown.
 * 
 * 
 */
public class VerifyDatabaseHandler extends DocumentListenerHandler
{   
    /**
     * Constructor.
     */
    public VerifyDatabaseHandler()
    {
        // A null window is passed to the superclass.
        super(null);
    }
    
    /**
     * Enables the command only if the document's data can show an SQL statement.
     */
    protected void internalUpdate()
    {
        // This assumes a document is present whenever an update runs; a null document would throw
        // here.
        setEnabled(getDocument().getDataElement().canShowSQLStatement());
    }
    
        
    /**
     * This command is called to execute the Verify Database command. A confirmation
     * dialog is presented, afterwhich all tables are checked.
     */
    public void run(ExecutionEvent event)
    {        
        // The user must confirm first because the warning text concerns undo; any answer other
        // than Yes aborts.
        final MessageDialog mdlg = new MessageDialog(Display.getDefault().getActiveShell(), EditorResources.editor_data_verify_title, // title
                null, // image 
                EditorResources.editor_undo_warning, // message
                MessageDialog.WARNING, // dialogImageType 
                new String[] { UIBaseResources.Yes, UIBaseResources.No }, // dialogButtonLabels 
                0); // defaultIndex

        // index 0 is the "Yes" button
        if (mdlg.open() != 0)
        {
            return;
        }

        // The document is checked only after the dialog, so closing the document while the dialog
        // is open still exits cleanly.
        if (getDocument() == null)
        {
            return;
        }

        try
        {
            // False means the user cancelled the logon, so no success message is shown.
            if (!performVerifyDatabase())
            {
                return;
            }
            MessageDialog.openInformation(Display.getDefault().getActiveShell(), EditorResources.editor_data_verify_title,
                    EditorResources.editor_data_verify_msg1);
        }
        catch (ReportSDKException e)
        {
            // A null container means the error has no resolution and is reported generically.
            ResolutionContainer resolveableContainer = ResolveableDatabaseErrorHandler.getResolution(e);
            if (resolveableContainer != null)
            {
                // special case where the Verify is not a valid resolution. In this case we skip
                // to the connect option, but display a message indicating that Verify is no longer possible.
                if (resolveableContainer.getResolution() instanceof VerifyDatabaseResolution)
                {
                    // Offering Verify again as the fix would repeat the failing step, so the set
                    // data source resolution is used with the JDBC error text.
                    resolveableContainer = new ResolutionContainer (
                        MessageFormat.format(CoreResources.core_error_message_jdbc_error, e.getMessage()), 
                        new SetDataSourceResolution());
                }
                ResolveableErrorDialog dialog = new ResolveableErrorDialog(resolveableContainer);
                dialog.display();
            }
            else
            {
                ErrorService.handleError(e);
            }
        }
    }

    /**
     * This method actually performs the verify database operation.
     * 
     * @return true if the verify database operation has succeeded. false if it was cancelled by the user
     * cancelling the logon dialog. 
     * 
     * @throws ReportSDKException if any internal errors occur
     */
    private boolean performVerifyDatabase() throws ReportSDKException
    {
        for (Iterator<TableElement> i = getDocument().getDataElement().getTables().iterator(); i.hasNext();)
        {
            TableElement tableElement = i.next();
            // Only the first data source that can verify a table is used, and tables that no data
            // source can verify are skipped.
            for (Iterator<EDataSource> j = DataSourceExtensionManager.getInstance().getBrowsers().iterator(); j.hasNext();)
            {
                EDataSource dataSource = j.next();
                if (dataSource.canVerify(tableElement))
                {
                    dataSource.verify(tableElement);
                    break;
                }
            }
        }
        // Listeners are notified after the per-table checks and before the full database check.
        DataSourceEventHelper.fireDataSourceChange(getDocument().getClientDocument());

        // retry after each successful logon
        for (;;)
        {
            try
            {
                // The loop repeats only after a logon succeeds; cancelling the logon ends it with
                // false.
                getDocument().getDataElement().verifyDatabase();
                return true;
            }
            catch (ReportSDKException e)
            {
                if (e.isCausedByA(ReportSDKLogonException.class))
                {
                    if (!LogonHelper.logon(getDocument()))
                    {
                        return false;
                    }
                    continue;
                }
                // Other errors are rethrown with a verify-database message and handled in run.
                ReportSDKException.throwReportSDKException(CoreResources.core_database_verify_database, e);
            }
        }
    }
 }
