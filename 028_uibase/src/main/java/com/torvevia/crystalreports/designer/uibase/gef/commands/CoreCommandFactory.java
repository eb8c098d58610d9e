package com.torvevia.crystalreports.designer.uibase.gef.commands;

import com.torvevia.crystalreports.designer.core.commands.ReportCommand;

import org.eclipse.gef.commands.Command;

public class CoreCommandFactory
{
  // Not instanciable
  private CoreCommandFactory()
  {
    // Throws even if reached by reflection, so no instance can ever exist.
    throw new IllegalArgumentException();
  }

  /**
   * Creates a CoreCommand based on an internal Command
   * 
   * @param command the core command to wrap
   * @return a wrapper that encapsulates the core command
   */
  public static CoreCommand createCommand(ReportCommand command)
  {
    // A null report command gives a null wrapper, which the addCommand overloads treat as "nothing
    // to add".
    if (command == null)
    {
      return null;
    }
    return new CoreCommand(command);
  }

  /**
   * Combines two commands and returns a compound command containing the two
   * commands.
   * 
   * @param cmd1 the first (or main) command
   * @param cmd2 the second command
   * @return a CoreCommand containing the two commands;
   */
  public static CoreCommand addCommand(CoreCommand cmd1, CoreCommand cmd2)
  {

    // Either side may be null; both null returns null. Otherwise cmd1 is changed in place and
    // returned.
    if (cmd1 == null)
    {
      return cmd2;
    }
    else
    {
      if (cmd2 == null)
      {
        return cmd1;
      }
      else
      {
        cmd1.add(cmd2);
        return cmd1;
      }
    }
  }

  /**
   * Combines two commands and returns a compound command containing the two
   * commands.
   * 
   * @param cmd1 the first (or main) command
   * @param cmd2 the second command
   * @return a CoreCommand containing the two commands;
   */
  public static CoreCommand addCommand(CoreCommand cmd1, ReportCommand cmd2)
  {
    if (cmd2 == null)
    {
      return cmd1;
    }
    return addCommand(cmd1, createCommand(cmd2));
  }

  /**
   * Combines two gef commands together.
   * 
   * @param cmd1 the first (or main) command
   * @param cmd2 the second command
   * @return a command containing the two commands;
   */
  public static Command addCommand(Command cmd1, Command cmd2)
  {
    // Two core commands are merged into one report command; any other pair falls back to GEF
    // chaining.
    if ((cmd1 instanceof CoreCommand) && (cmd2 instanceof CoreCommand))
    {
      return addCommand((CoreCommand) cmd1, (CoreCommand) cmd2);
    }
    else
    {
      if (cmd2 == null)
      {
        return cmd1;
      }
      if (cmd1 == null)
      {
        return cmd2;
      }
      return cmd1.chain(cmd2);
    }
  }

}
