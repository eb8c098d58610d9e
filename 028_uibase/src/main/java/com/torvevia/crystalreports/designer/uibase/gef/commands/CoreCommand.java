package com.torvevia.crystalreports.designer.uibase.gef.commands;

import com.torvevia.crystalreports.designer.core.commands.CompoundReportCommand;
import com.torvevia.crystalreports.designer.core.commands.ReportCommand;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import org.eclipse.gef.commands.Command;

/**
 * This is a wrapper for report commands. It's here to ensure that the UI
 * module never calls the execute() method directly and always uses the command stack. It also
 * allows to easily group commands together.
 */
public class CoreCommand extends Command
{
  /**
   * Replaced by a CompoundReportCommand once other commands are added, so the wrapped command can
   * change type.
   */
  private ReportCommand internalCommand;

  protected CoreCommand(ReportCommand internalCommll)
  {
    internalCommand = internalCommll;
  }

  public ReportCommand getInternalCommand()
  {
    return internalCommand;
  }

  /**
   * @see Command#execute()
   */
  public void execute()
  {
    try
    {
      // Any failure, errors included, goes to ErrorService and is not passed to the caller.
      internalCommand.execute();
    }
    catch (Throwable e)
    {
      ErrorService.handleError(e);
    }
  }

  /**
   * Relies on the command stack for undo managing. If you need to undo/redo a command, use the command stack instead. This method
   * throws an Exception, and is kept for compatibility with the mother class.
   */
  public void undo()
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Relies on the command stack for redo managing. If you need to undo/redo a command, use the command stack instead. This method
   * throws an Exception, and is kept for compatibility with the mother class.
   */
  public void redo()
  {
    throw new UnsupportedOperationException();
  }

  /**
   * @return the name of the command for menu display.
   */
  public String getLabel()
  {
    return internalCommand.getDescription();
  }

  /**
   * Affects the name of the command for menu display.
   * 
   * @param newLabel The wanted new name.
   */
  public void setLabel(String newLabel)
  {
    internalCommand.setDescription(newLabel);
  }

  /**
   * @see Command#canExecute()
   */
  public boolean canExecute()
  {
    return internalCommand.canExecute();
  }

  /**
   * Adds a command to be part of this command's group.
   * 
   * @param subCommand the command to be added
   */
  public void add(CoreCommand subCommand)
  {
    // The first add wraps the current command as the first entry of a new compound; later adds
    // append to it.
    if (!(internalCommand instanceof CompoundReportCommand))
    {
      internalCommand = new CompoundReportCommand(internalCommand);
    }

    ((CompoundReportCommand) internalCommand).addCommand(subCommand.internalCommand);
  }

  /**
   * Adds a command to be executed before the current command.
   * 
   * @param newMainCommand the command to be executed before
   */
  public void preAdd(CoreCommand newMainCommand)
  {
    // Swaps the wrapped commands so the new one runs first; newMainCommand is left holding the old
    // command and should not be reused.
    ReportCommand oldMain = internalCommand;
    internalCommand = newMainCommand.internalCommand;
    newMainCommand.internalCommand = oldMain;
    add(newMainCommand);
  }

}
