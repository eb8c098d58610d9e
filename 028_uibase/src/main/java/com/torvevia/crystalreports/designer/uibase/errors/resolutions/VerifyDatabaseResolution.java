/*
 * Offers the "verify database" fix by running a workbench command. resolve() looks the command up
 * by id through the ICommandService and wraps it with no parameters. It then executes it through
 * the IHandlerService with no triggering event. It returns true when execution completes, and
 * false when execution throws, after passing the exception to ErrorService.
 */
package com.torvevia.crystalreports.designer.uibase.errors.resolutions;

import com.torvevia.crystalreports.designer.uibase.errors.ErrorResolution;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

public class VerifyDatabaseResolution implements ErrorResolution {
    /**
     * Must equal the id under which the command is registered, since the command service is
     * queried with this exact string.
     */
    private static final String verifyDatabaseCommandId =
            "com.crystalreports.commands.verifydatabase"; //$NON-NLS-1$

    public String getDescription() {
        return UIBaseResources.editor_error_resolution_run_verify_database;
    }

    public boolean resolve() {
        IWorkbench workbench = PlatformUI.getWorkbench ();
        ICommandService commandService =
                workbench.getService(ICommandService.class);
        IHandlerService handlerService =
                workbench.getService(IHandlerService.class);
        Command command = commandService.getCommand(verifyDatabaseCommandId);
        ParameterizedCommand paramCommand = new ParameterizedCommand(command, null);
        try {
            handlerService.executeCommand(paramCommand, null);
            return true;
        } catch (Exception e) {
            ErrorService.handleError (e);
        }
        return false;
    }
}
