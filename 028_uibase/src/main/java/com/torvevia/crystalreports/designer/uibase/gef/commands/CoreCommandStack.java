package com.torvevia.crystalreports.designer.uibase.gef.commands;

import com.torvevia.crystalreports.designer.core.commands.CompoundReportCommand;

import java.util.Iterator;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackEventListener;
import org.eclipse.gef.commands.CommandStackListener;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.commands.UnexecutableCommand;

/**
 * This is a CoreCommandStack, which only overrides the behaviour related to command execution. The command stack is in charge of
 * executing commands and managing undo/redo functionnality. For our case, we don't need all the commands being put on the stack but
 * only being executed.
 */
public class CoreCommandStack extends CommandStack
{

  /**
   * Runs commands directly and never records them, so nothing can be undone or redone through this
   * stack.
   */
  public void execute(Command command)
  {
    CompoundCommand compoundCommand = null;

    // A command that cannot execute is silently skipped.
    if ((command != null) && command.canExecute())
    {
      if (command instanceof CompoundCommand)
      {
        compoundCommand = (CompoundCommand) command;
      }
      
      // An empty compound command, or one holding non-core commands, is executed as it is, without conversion.
      if (null != compoundCommand && !compoundCommand.getCommands().isEmpty() && isConvertible(compoundCommand))
      {
        // flatten a non-empty GEF compound command into a single core command
        command = convertCompoundCommand(compoundCommand);
      }
      
      // A non-compound command runs as itself; a CoreCommand reports errors through ErrorService.
      command.execute();
    }
  }

  /**
   * Tells whether every part of a compound command hierarchy can be turned into a core command.
   */
  private static boolean isConvertible(CompoundCommand compoundCommand)
  {
    for (Iterator it = compoundCommand.getCommands().iterator(); it.hasNext(); /* */)
    {
      Object o = it.next();
      if (o instanceof CompoundCommand && !((CompoundCommand)o).getCommands().isEmpty())
      {
        if (!isConvertible((CompoundCommand)o))
        {
          return false;
        }
      }
      else if (!(o instanceof UnexecutableCommand) && !(o instanceof CoreCommand))
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Entry point for walking a GEF compound command hierarchy.
   * 
   * @param compoundCommand top level compound command.
   * @return core command wrapping a CompoundReportCommand.
   */
  private static final CoreCommand convertCompoundCommand(CompoundCommand compoundCommand)
  {
    // Callers must pass a non-empty compound command; the assertions only check this when
    // assertions are enabled.
    assert (null != compoundCommand);
    assert !compoundCommand.getCommands().isEmpty();
    
    CompoundReportCommand compoundReportCommand = null;
    
    for (Iterator it = compoundCommand.getCommands().iterator(); it.hasNext(); /* */)
    {
      Object o = it.next();
      //check for empty sub-compound command
      if (o instanceof CompoundCommand && !((CompoundCommand)o).getCommands().isEmpty())
      {
        //convert the sub-command list
        o = convertCompoundCommand((CompoundCommand)o);
      }
      // Unexecutable parts are dropped, so the rest of the compound still runs.
      if (o instanceof UnexecutableCommand)
      {
        continue;
      }
      // Any other kind of GEF command makes the cast below throw ClassCastException.
      assert (o instanceof CoreCommand);
      CoreCommand cc = (CoreCommand)o;
      if (null == compoundReportCommand)
      {
        //first command in the list - create a CompoundReportCommand
        compoundReportCommand = new CompoundReportCommand(cc.getInternalCommand());
      }
      else
      {
        //append a new command to the command list.
        compoundReportCommand.addCommand(cc.getInternalCommand());
      }
    }
    //now wrap the result up in a core command
    return CoreCommandFactory.createCommand(compoundReportCommand);
  }

  /**
   * Listener registration does nothing, so listeners never receive stack events.
   */
  public void addCommandStackListener(CommandStackListener listener)
  {
    // This method is not used. We keep it for compatibility.
  }

  public void removeCommandStackListener(CommandStackListener listener)
  {
    // This method is not used. We keep it for compatibility.
  }

  public void addCommandStackEventListener(CommandStackEventListener listener)
  {
    // This method is not used. We keep it for compatibility.
  }

  public void removeCommandStackEventListener(CommandStackEventListener listener)
  {
    // This method is not used. We keep it for compatibility.
  }

  /**
   * Every undo, redo and history operation below throws, so callers must not rely on the
   * CommandStack history API.
   */
  public void markSaveLocation()
  {
    throw new UnsupportedOperationException();
  }

  public boolean canRedo()
  {
    throw new UnsupportedOperationException();
  }

  public boolean canUndo()
  {
    throw new UnsupportedOperationException();
  }

  public void dispose()
  {
    throw new UnsupportedOperationException();
  }

  public void flush()
  {
    throw new UnsupportedOperationException();
  }

  public Object[] getCommands()
  {
    throw new UnsupportedOperationException();
  }

  public Command getRedoCommand()
  {
    throw new UnsupportedOperationException();
  }

  public Command getUndoCommand()
  {
    throw new UnsupportedOperationException();
  }

  public int getUndoLimit()
  {
    throw new UnsupportedOperationException();
  }

  public boolean isDirty()
  {
    throw new UnsupportedOperationException();
  }

  protected void notifyListeners()
  {
    throw new UnsupportedOperationException();
  }

  public void redo()
  {
    throw new UnsupportedOperationException();
  }

  public void setUndoLimit(int undoLimit)
  {
    throw new UnsupportedOperationException();
  }

  public void undo()
  {
    throw new UnsupportedOperationException();
  }

}
