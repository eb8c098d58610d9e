package com.torvevia.crystalreports.designer.data.actions;

import com.torvevia.crystalreports.designer.data.wizard.AddTablesWizard;
import com.torvevia.crystalreports.designer.data.wizard.ConnectionWizardDialog;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.swt.widgets.Display;

/**
 * Modify a Connection's tables. Workflow for the user:
 * <ul>
 * <li>Execute command
 * <li>"Choose a Connection" page skipped: use existing connection Element
 * <li>"Properties" page skipped: keep the same name and the same connection string
 * <li>"Add Tables" page: Add or remove tables from this connection
 * </ul>
 * This handler is disabled unless a single connection or table is selected.
 * 
 * @see AddTablesWizard
 */
public class AddTablesHandler extends AbstractConnectionHandler
{

    /**
     * Runs only while enabled, so getElement() holds the connection resolved from the current
     * selection.
     */
    public void run(ExecutionEvent event)
    {
        // Creating the wizard clones and explores the connection, which can throw; the error is
        // reported and no dialog opens.
        try
        {
            // Open wizard
            AddTablesWizard wizard = AddTablesWizard.createWizard(getElement());
            ConnectionWizardDialog wizardDialog = new ConnectionWizardDialog(Display.getDefault().getActiveShell(), wizard);
            // create() builds the dialog shell and pages before open() shows it.
            wizardDialog.create();
            wizardDialog.open();
        }
        catch (ReportSDKException e)
        {
            ErrorService.handleError(e);
        }
    }

}
