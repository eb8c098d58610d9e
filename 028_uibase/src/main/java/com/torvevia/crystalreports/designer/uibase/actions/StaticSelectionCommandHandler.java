package com.torvevia.crystalreports.designer.uibase.actions;

import com.torvevia.crystalreports.designer.uibase.gef.commands.CoreCommand;

import java.util.List;

import org.eclipse.ui.IWorkbenchWindow;

/**
 * A selection command handler that makes its command when the selection changes: it is enabled
 * only while that command can execute, and running it executes that command.
 */
public abstract class StaticSelectionCommandHandler extends SelectionCommandHandler
{
    /**
     * The command for the current selection. It is null when generateCommand gave none or the
     * selection was cleared.
     */
    private CoreCommand command;

    public StaticSelectionCommandHandler()
    {
        super(null);
    }

    public StaticSelectionCommandHandler(IWorkbenchWindow window)
    {
        super(window);
    }

    @Override
    protected void processElementList(List<Object> elementList)
    {
        this.command = generateCommand(elementList);
        // canExecute is checked once per selection change; getCommand returns the stored command
        // without checking it again.
        setEnabled(this.command != null && this.command.canExecute());
    }

    @Override
    protected void clearElementList()
    {
        // Drops the command; the enabled state is not changed here.
        this.command = null;
    }

    @Override
    protected final CoreCommand getCommand()
    {
        // Final, so subclasses supply commands only through generateCommand.
        return this.command;
    }

    /** Makes the command for the selected elements; null when there is none to run. */
    protected abstract CoreCommand generateCommand(List<Object> elements);
}
