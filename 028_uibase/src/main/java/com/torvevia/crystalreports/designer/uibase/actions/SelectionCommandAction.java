package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;

import java.util.List;

/**
 * Responds to selection changes and executes commands
 * 
 * @see SelectionAction
 * @see CoreCommand
 */
public abstract class SelectionCommandAction extends SelectionAction {
    public SelectionCommandAction() {
    }

    public SelectionCommandAction(int style) {
        super(style);
    }

    /**
     * Handles the action.
     */
    public final void run() {
        // Subclasses may return null when no command applies; nothing runs and postRun is skipped.
        CoreCommand command = getCommand();
        if (command != null && command.canExecute()) {
            command.execute();
            postRun();
        }
    }

    /**
     * @return null unless a certain command can be generated from the list of elements
     */
    protected CoreCommand generateCommand(List<Object> elements) {
        assert null != elements;
        return null;
    }

    /**
     * @return a command
     */
    protected CoreCommand generateCommand(IElement element) {
        assert null != element;
        return null;
    }

    /**
     * @return a command
     */
    protected CoreCommand generateCommand(Object object) {
        assert object != null;
        return null;
    }

    /**
     * Called on each run, so the command reflects the selection at that time.
     */
    protected abstract CoreCommand getCommand();

    protected void postRun() {
    }
}
