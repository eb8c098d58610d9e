/*
 * Static helpers that run workbench commands by id through the workbench services, and ask the
 * command service to refresh the UI elements bound to a command. Parameters are passed as
 * alternating name and value arguments.
 */
package com.torvevia.crystalreports.rcputilities.actions;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

public class CommandHelper {
	
	public static void refreshCommandElements(String commandId) {
		ICommandService commandService = PlatformUI.getWorkbench().getService(ICommandService.class);
		commandService.refreshElements(commandId, null);
	}
	
	public static void executeCommand(String commandId,Object ... parameters) 
		throws ExecutionException, NotDefinedException, NotEnabledException, NotHandledException
	{
		// A null or empty varargs array runs the command through the handler service with no
		// parameters and no triggering event.
		if (parameters != null && parameters.length != 0)
			executeCommandWithParameters(commandId,parameters);
		else
			executeCommandWithNoParameters(commandId);
	}
	
	private static void executeCommandWithNoParameters(String commandId) 
		throws ExecutionException, NotDefinedException, NotEnabledException, NotHandledException 
	{
		IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);
		handlerService.executeCommand(commandId,null);
	}
		
	private static void executeCommandWithParameters(String commandId,Object[] parameters) 
		throws ExecutionException, NotDefinedException, NotEnabledException, NotHandledException 
	{
		// Each name sits at an even index with its value right after it; for example ("a", 1, "b",
		// 2) gives {a=1, b=2}. An odd count fails this assertion when assertions are enabled;
		// otherwise reading the last value throws an index exception.
		assert(parameters.length % 2 == 0);
		Map<Object,Object> map = new HashMap<Object,Object>();
		
		for(int i = 0 ; i < parameters.length;i+=2)
			map.put(parameters[i],parameters[i+1]);
			
		ICommandService commandService = PlatformUI.getWorkbench().getService(ICommandService.class);
		Command command = commandService.getCommand(commandId);
		ExecutionEvent ev = new ExecutionEvent(command,map,null,null);
		// executeWithChecks throws the declared exceptions when the command is undefined,
		// unhandled or disabled.
		command.executeWithChecks(ev);
	}
}
