/*
 * Runs the command a subclass builds from its current selection state: run asks getCommand for a
 * CoreCommand, executes it only if it is non-null and executable, and then calls the postRun hook,
 * which does nothing by default.
 */
package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Responds to selection changes and executes commands
 * 
 * @see SelectionAwareHandler
 * @see CoreCommand
 */
public abstract class SelectionCommandHandler extends SelectionAwareHandler {
    public SelectionCommandHandler() {
    }

    public SelectionCommandHandler(IWorkbenchWindow window) {
        super(window);
    }

    /**
     * Handles the action.
     */
    public void run(ExecutionEvent event) {
        CoreCommand command = getCommand();
        // A null or non-executable command makes run do nothing, and postRun is skipped.
        if (command != null && command.canExecute()) {
            command.execute();
            postRun();
        }
    }

    protected abstract CoreCommand getCommand();

    protected void postRun() {
    }
}
