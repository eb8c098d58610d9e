package com.torvevia.crystalreports.gefutilities.actions;

import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.jface.action.IAction;

/**
 * The actions of an editor that stand in for the workbench's global actions (undo, copy, select
 * all ...), each under its action id, the id of the global action it stands in for.
 */
public class GlobalActionRegistry extends ActionRegistry
{
    /**
     * Registers the action under its id, replacing an action registered under the same id.
     */
    public void setAction(IAction action)
    {
        // registerAction keys the action by its own id, so that id must be the global action id it
        // stands in for.
        registerAction(action);
    }
}
