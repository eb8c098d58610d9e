package com.torvevia.crystalreports.designer.data.actions;

import com.torvevia.crystalreports.designer.data.wizard.ConnectionWizardDialog;
import com.torvevia.crystalreports.designer.data.wizard.EditConnectionWizard;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.swt.widgets.Display;

/**
 * Edit an existing connection, selected either directly or through one of its tables. Workflow:
 * <ul>
 * <li>"Choose a Connection" page: build a new connection from the existing one.</li>
 * <li>"Properties" page: set the properties of the new connection.</li>
 * <li>Map the connection's tables to the new location.</li>
 * </ul>
 */
public class EditConnectionHandler extends AbstractConnectionHandler
{
    /**
     * getElement() is non-null here because processElementList enables the handler only when a
     * connection was resolved.
     */
    public void run(ExecutionEvent event)
    {
        // Open wizard in a dialog
        EditConnectionWizard wizard = new EditConnectionWizard(getElement());
        // The wizard edits the existing connection element in place through a set-location
        // command.
        ConnectionWizardDialog wizardDialog = new ConnectionWizardDialog(Display.getDefault().getActiveShell(), wizard);
        wizardDialog.create();
        wizardDialog.open();
    }

}
