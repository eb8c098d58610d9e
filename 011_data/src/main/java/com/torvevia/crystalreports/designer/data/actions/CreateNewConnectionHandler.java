package com.torvevia.crystalreports.designer.data.actions;

import com.torvevia.crystalreports.designer.data.wizard.ConnectionWizardDialog;
import com.torvevia.crystalreports.designer.data.wizard.NewConnectionWizard;
import com.torvevia.crystalreports.designer.uibase.actions.DocumentAwareHandler;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.swt.widgets.Display;

/**
 * Class which handles the <b>New Connection</b> menu item. It invokes the New Connection wizard. If it succeeds in creating a new
 * connection, it passes the connection to the report document.
 */
public class CreateNewConnectionHandler extends DocumentAwareHandler
{
    /**
     * Invoke the new connection wizard.
     */
    public void run(ExecutionEvent event)
    {
        // Open wizard in a Dialog and pass new connection to current report
        NewConnectionWizard wizard = new NewConnectionWizard(getDocument());
        // The dialog parents to the active shell of the default display, which can be null when no
        // shell has focus.
        ConnectionWizardDialog newWizard = new ConnectionWizardDialog(Display.getDefault().getActiveShell(), wizard);
        // The wizard itself adds the chosen tables to the document in performFinish.
        newWizard.create();
        newWizard.open();
    }
}
